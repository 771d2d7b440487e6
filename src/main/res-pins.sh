#!/bin/sh
# Copies src/main/res to target/res and adds values/public.xml there: each resource that is
# defined here and named in R.java is pinned to R.java's number, so that aapt packages the
# resources under the numbers the code uses.
set -e
res=src/main/res
out=target/res
rm -rf $out && mkdir -p target && cp -r $res $out
{
  for dir in drawable layout raw; do
    for file in $res/$dir/*; do name=${file##*/}; echo "$dir ${name%%.*}"; done
  done
  sed -n 's/.*<string name="\([^"]*\)".*/string \1/p' $res/values/strings.xml
  grep -rho '@id/[A-Za-z0-9_]*' $res | sed 's|@id/|id |'
} > target/defined.txt
awk 'NR == FNR { defined[$1 " " $2] = 1; next }
  FNR == 1 { print "<resources>" }
  /static final class/ { type = $5 }
  /static final int/ && defined[type " " $5] {
    if (type == "id") print "  <item type=\"id\" name=\"" $5 "\"/>"
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, $5, $7 + 0
  }
  END { print "</resources>" }' target/defined.txt src/main/java/com/blogspot/obvania/puzzles360lib/R.java > $out/values/public.xml
