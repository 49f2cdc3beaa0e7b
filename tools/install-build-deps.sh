#!/bin/sh
# Debian packages the Maven build needs: aapt + the API-29 framework-res.apk it links against, unzip.
set -e
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ] \
   && command -v unzip >/dev/null 2>&1; then
  exit 0
fi
apt-get update -q
DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
