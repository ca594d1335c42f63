#!/usr/bin/env python3
"""Stand-in for the rates server (http://www.rates.example/getexrate2INR.do), which can't be had
here. For a request whose query names Dir, it answers with that currency's feed, read from a
folder of feed files named rupya_<code in lower case>.xml (by default the app's bundled feeds);
404 for an unknown Dir or any other path. The app reaches it through the JVM's proxy setting
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so a request names the absolute URL.

Usage: python3 stubs/rates_server.py PORT [FEED_FOLDER]
"""
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

FEEDS = sys.argv[2] if len(sys.argv) > 2 else os.path.join(
    os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "raw")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        code = parse_qs(url.query).get("Dir", [""])[0]
        feed = os.path.join(FEEDS, "rupya_%s.xml" % code.lower())
        if not url.path.endswith("/getexrate2INR.do") or not code.isalpha() or not os.path.isfile(feed):
            self.send_error(404)
            return
        with open(feed, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
