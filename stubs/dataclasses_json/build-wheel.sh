#!/usr/bin/env bash
# Packs the dataclasses_json stand-in into a wheel in the folder given ($1), with python3's zipfile.
# pip installs it by name from there with PIP_NO_INDEX=1 and PIP_FIND_LINKS=<that folder>.
set -e
out=$(realpath -m "$1")
mkdir -p "$out"
cd "$(dirname "$0")"
rm -f "$out/dataclasses_json-0.0.1-py3-none-any.whl"
python3 -m zipfile -c "$out/dataclasses_json-0.0.1-py3-none-any.whl" dataclasses_json dataclasses_json-0.0.1.dist-info
