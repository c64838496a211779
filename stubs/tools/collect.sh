#!/bin/sh
# Stand-in for the maker's page compiler (microvis1/tools/collect.bin and collect2.bin), which
# can't be had. Usage: collect <cmp.txt> <cmp.bin>. Checks that every FONT and PICT file the input
# names exists (paths relative to the input file) and writes the output as the input followed by
# those files. Exits 0, or 1 when the input or a named file is missing.
in="$1"
out="$2"
[ -f "$in" ] || { echo "collect: $in not found" >&2; exit 1; }
dir=$(dirname "$in")
cat "$in" > "$out" || exit 1
while read -r kind symbol file rest; do
	case "$kind" in
		FONT|PICT)
			if [ ! -f "$dir/$file" ]; then
				echo "collect: $file not found" >&2
				rm -f "$out"
				exit 1
			fi
			cat "$dir/$file" >> "$out" ;;
	esac
done < "$in"
exit 0
