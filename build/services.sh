#!/usr/bin/env bash
# Keeps in target/classes/META-INF/services only the providers whose class was compiled, so that a part left
# out of the compiler's includes (README) does not make ServiceLoader fail for the parts that are in.
set -euo pipefail
dir=$1/META-INF/services
[ -d "$dir" ] || exit 0
for f in "$dir"/*; do
  tmp=$(mktemp)
  while IFS= read -r line || [ -n "$line" ]; do
    c=${line%%#*}; c=${c//[[:space:]]/}
    if [ -z "$c" ] || [ -f "$1/${c//.//}.class" ]; then printf '%s\n' "$line" >> "$tmp"; fi
  done < "$f"
  mv "$tmp" "$f"
done
