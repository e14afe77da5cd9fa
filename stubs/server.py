#!/usr/bin/env python3
"""Stand-in for the reception server (not the real one): a small HTTP server that
answers the app's discovery requests and shows a page naming itself.

Usage: server.py ADDRESS PORT [--name NAME] [--version VERSION]
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

args = argparse.ArgumentParser()
args.add_argument("address")
args.add_argument("port", type=int)
args.add_argument("--name", default="Reception stand-in")
args.add_argument("--version", default="0.1")
args = args.parse_args()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        pages = {
            # No WebSocket is served here: ws_path is present but null.
            "/api/server-info": {"name": args.name, "version": args.version,
                                 "ws_path": None, "http_port": args.port},
            "/": f"<h1>{args.name} {args.version}</h1>",
        }
        pages["/api/capabilities"] = {"paths": sorted(pages) + ["/api/capabilities"]}
        page = pages.get(self.path)
        if page is None:
            return self.send_error(404)
        html = isinstance(page, str)
        body = (page if html else json.dumps(page)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8" if html else "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer((args.address, args.port), Handler).serve_forever()
