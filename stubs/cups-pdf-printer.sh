#!/usr/bin/env bash
# Stand-in for the site's printers: a CUPS queue on the cups-pdf virtual printer, set as the
# default printer, so that javax.print finds it. Java spools its jobs through lpr (cups-bsd).
# Each printed job lands as a PDF file named after the queue job name in cups-pdf's output folder
# (Out in /etc/cups/cups-pdf.conf, by default $HOME/PDF); cups-pdf takes that name from the
# command line (TitlePref 1). The spooled PostScript, with its /NumCopies, stays in /var/spool/cups.
# Usage: bash stubs/cups-pdf-printer.sh [queue name, default PDF]
set -euo pipefail
queue="${1:-PDF}"

if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || [ ! -x /usr/lib/cups/backend/cups-pdf ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd printer-driver-cups-pdf >/dev/null
fi
sed -i 's/^#\?TitlePref .*/TitlePref 1/' /etc/cups/cups-pdf.conf

running() { lpstat -r 2>/dev/null | grep -q "scheduler is running"; }
if ! running; then
  cupsd
  for _ in $(seq 1 50); do running && break; sleep 0.2; done
fi

if ! lpstat -p "$queue" >/dev/null 2>&1; then
  lpadmin -p "$queue" -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_noopt.ppd -E 2>/dev/null
fi
lpadmin -d "$queue"
lpstat -d
