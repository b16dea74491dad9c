#!/bin/sh
# Unpacks one AAR: its res/ and manifest to <unpacked>/<name>/ (for aapt), its classes.jar and libs/*.jar
# into <classes> (Maven puts no AAR on a class path).
# Usage: unpack-aar.sh <file.aar> <unpacked folder> <classes folder>
set -e
aar=$1; name=$(basename "$aar" .aar); dir=$2/$name
rm -rf "$dir"; mkdir -p "$dir" "$3"
unzip -q -o "$aar" -d "$dir"
# Debian's aapt reads no short <id name="x"/> form in values.
if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
fi
for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$3" -x 'META-INF/*'
done
exit 0
