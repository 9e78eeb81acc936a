#!/usr/bin/env bash
# Writes target/classes/META-INF/services from src/main/resources/META-INF/services with only the providers
# whose class was compiled, so that a part left out of the compiler's includes (README) does not make
# ServiceLoader fail for the parts that are in.  Usage: services.sh CLASSES_DIR SOURCE_SERVICES_DIR
set -euo pipefail
out=$1/META-INF/services
[ -d "$2" ] || exit 0
mkdir -p "$out"
for f in "$2"/*; do
  : > "$out/${f##*/}"
  while IFS= read -r line || [ -n "$line" ]; do
    c=${line%%#*}; c=${c//[[:space:]]/}
    if [ -z "$c" ] || [ -f "$1/${c//.//}.class" ]; then printf '%s\n' "$line" >> "$out/${f##*/}"; fi
  done < "$f"
done
