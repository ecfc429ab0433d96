#!/bin/bash
# Debian packages the build and the app's jobs need (run once per machine, as root):
# aapt and the API-29 framework resources link res/; unzip unpacks the AARs; ffmpeg runs the video tools
# (through stubs/com/arthenica/mobileffmpeg) and makes the tests' media; fonts-dejavu-core draws text.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
need=()
for p in aapt android-framework-res unzip ffmpeg fonts-dejavu-core; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update
  apt-get install -y --no-install-recommends "${need[@]}"
fi
