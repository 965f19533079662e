#!/usr/bin/env python3
"""Stand-in for the Anipedia API server, which can't be had here.

Serves on loopback the requests the app makes (GET 1.0/home/{medium}, 1.0/search/{medium}/{term},
1.0/{medium}/{id}, 1.0/news) from the titles and news of api_data.json, and each title's covers as
solid-colour PNG files made from its "_colour". The app's address stays: point the client's HTTP
proxy at this server, which then receives whole URLs as request targets. Keys starting with "_"
are this server's own and are not sent. Each request is printed to stdout as "METHOD URL STATUS".

Usage: python3 api_server.py [--port N] [--data FILE]   (port 0, the default, picks a free one)
"""
import argparse
import json
import os
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

BASE = "http://api.example/"
MEDIA = {"anime": ("anime",), "manga": ("manga",), "title": ("anime", "manga")}
HOME_LIST_SIZE = 10


def png(width, height, colour):
	"""A PNG of one solid colour, given as "rrggbb"."""
	row = b"\x00" + bytes.fromhex(colour) * width
	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


class Api:
	def __init__(self, data):
		self.titles = data["titles"]
		self.news = data["news"]

	def public(self, title):
		"""The title as the API sends it: without this server's keys, with its covers, its news oldest first."""
		out = {k: v for k, v in title.items() if not k.startswith("_")}
		if "_colour" in title:
			out["picture"] = [{"src": "%scovers/%d-%dx%d.png" % (BASE, title["id"], w, h), "width": w, "height": h}
					for w, h in ((90, 128), (480, 680))]
		if "news" in out:
			out["news"] = sorted(out["news"], key=lambda n: n["datetime"])
		return out

	def of(self, medium):
		return [t for t in self.titles if t["media"] in MEDIA[medium]]

	def home(self, medium):
		pool = self.of(medium)
		recent = sorted(pool, key=lambda t: t.get("_added", ""), reverse=True)
		popular = sorted(pool, key=lambda t: t.get("_popularity", 0), reverse=True)
		return {"picks": [self.public(t) for t in pool if t.get("_pick")],
				"recent": [self.public(t) for t in recent[:HOME_LIST_SIZE]],
				"popular": [self.public(t) for t in popular[:HOME_LIST_SIZE]]}

	def search(self, medium, term):
		term = term.lower()
		return {"results": [self.public(t) for t in self.of(medium)
				if term in t["name"].lower() or any(term in n["title"].lower() for n in t.get("titles", []))]}

	def title(self, medium, title_id):
		for t in self.of(medium):
			if t["id"] == title_id:
				return self.public(t)
		return None

	def answer(self, path):
		"""(status, content type, body) for a request path."""
		parts = [unquote(p) for p in path.strip("/").split("/")]
		found = None
		if parts[:2] == ["1.0", "news"] and len(parts) == 2:
			found = {"items": sorted(self.news, key=lambda n: n["datetime"], reverse=True)}
		elif len(parts) == 3 and parts[:2] == ["1.0", "home"] and parts[2] in MEDIA:
			found = self.home(parts[2])
		elif len(parts) == 4 and parts[:2] == ["1.0", "search"] and parts[2] in MEDIA:
			found = self.search(parts[2], parts[3])
		elif len(parts) == 3 and parts[0] == "1.0" and parts[1] in MEDIA and parts[2].isdigit():
			found = self.title(parts[1], int(parts[2]))
		elif len(parts) == 2 and parts[0] == "covers":
			match = re.fullmatch(r"(\d+)-(\d+)x(\d+)\.png", parts[1])
			if match:
				title = self.title("title", int(match.group(1)))
				width, height = int(match.group(2)), int(match.group(3))
				if title and 0 < width <= 1000 and 0 < height <= 1000:
					colour = next(t["_colour"] for t in self.titles if t["id"] == title["id"])
					return 200, "image/png", png(width, height, colour)
		if found is None:
			return 404, "application/json", b'{"error": "not found"}'
		return 200, "application/json", json.dumps(found).encode("utf-8")


class Handler(BaseHTTPRequestHandler):
	api = None

	def do_GET(self):
		status, kind, body = self.api.answer(urlsplit(self.path).path)
		self.send_response(status)
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)
		print("GET %s %d" % (self.path, status), flush=True)

	def log_message(self, format, *args):
		pass


def main():
	parser = argparse.ArgumentParser(description="Stand-in for the Anipedia API server")
	parser.add_argument("--port", type=int, default=0)
	parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json"))
	args = parser.parse_args()
	with open(args.data, encoding="utf-8") as f:
		Handler.api = Api(json.load(f))
	server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
	print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
	sys.stdout.flush()


if __name__ == "__main__":
	main()
