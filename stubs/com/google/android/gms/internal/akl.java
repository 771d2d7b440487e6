// Plain stand-in for the mobile ads SDK: a listener of internal ad events.
package com.google.android.gms.internal;

public interface akl
{
}
