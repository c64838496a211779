#!/usr/bin/env python3
# Stand-in for the maker's MicroFM device server (microfm/tools/server.bin), which talks to the
# device and can't be had. Usage: server <host> <port>. Listens there for one client, greets it
# with a "Connected" line, answers each text line with a line, takes the 136-byte frames of the
# EIB table transfer (4-byte little-endian address, 80 00 00 00, 128 data bytes), keeps what it
# received in server.log beside it, and ends when the client closes.
import os
import socket
import sys

host, port = sys.argv[1], int(sys.argv[2])
log = open(os.path.join(os.path.dirname(os.path.abspath(sys.argv[0])), "server.log"), "a")

srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
srv.bind((host, port))
srv.listen(1)
conn, _ = srv.accept()
stream = conn.makefile("rwb", buffering=0)
stream.write(b"Connected\n")


def read(n):
    data = b""
    while len(data) < n:
        part = stream.read(n - len(data))
        if not part:
            return None
        data += part
    return data


while True:
    first = read(1)
    if first is None:
        break
    if first in (b"\x00", b"\x80"):
        # a frame: the address starts with 00 or 80 (multiples of 128), no text line does
        rest = read(135)
        if rest is None:
            break
        frame = first + rest
        address = int.from_bytes(frame[0:4], "little")
        log.write("FRAME %d %s %s\n" % (address, frame[4:8].hex(), frame[8:].hex()))
        stream.write(b"FRAME %d\n" % address)
    else:
        line = first
        while not line.endswith(b"\n"):
            c = read(1)
            if c is None:
                break
            line += c
        text = line.decode("latin-1").rstrip("\n")
        log.write("LINE %s\n" % text)
        stream.write(("OK %s\n" % text).encode("latin-1"))
    log.flush()

log.close()
conn.close()
srv.close()
