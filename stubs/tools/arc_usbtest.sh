#!/bin/sh
# Stand-in for the maker's USB device test (microvis1/tools/arc_usbtest.exe). No display panel is
# attached here, so it reports none: exit status 1 (a device would be 32804 or 32806, which a
# Linux exit status can't carry).
echo "arc_usbtest: no device found" >&2
exit 1
