#!/bin/sh
# Installs the only non-Maven build inputs: Debian's aapt (aapt1; the package also ships aapt2)
# and framework-res.apk (API 29) that aapt needs as -I. Skips what is there; run as root (CI runs as root).
set -e
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y --no-install-recommends aapt android-framework-res python3
