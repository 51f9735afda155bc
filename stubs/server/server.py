#!/usr/bin/env python3
"""
Stand-in for the app's server (config values such as the newest version, the agreement pages'
links, feedback), which is not to be had. Answers ApiClient's three calls on localhost from
data.json, read again on every request, and appends each feedback it receives to feedback.jsonl.

Start (from /work/main):  python3 stubs/server/server.py
Options: --port (8089, as the manifest's API_BASE_URL), --data FILE, --feedback FILE.

  POST /api/config      {"configKey": ...}  -> {"code", "message", "data": {configKey, configValue, status}}
  GET  /api/agreements                      -> {"code", "message", "data": [{protocolType, protocolUrl}]}
  POST /api/feedback    {FeedbackRequest}   -> {"code", "message"}
  GET  /pages/NAME                          -> the page stubs/server/pages/NAME (agreement pages)
"""
import argparse
import json
import os
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def reply(code, message, data=None):
    return {"code": code, "message": message, "data": data}


class Handler(BaseHTTPRequestHandler):
    data_file = os.path.join(HERE, "data.json")
    feedback_file = os.path.join(HERE, "feedback.jsonl")

    def load_data(self):
        with open(self.data_file, encoding="utf-8") as f:
            return json.load(f)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        return json.loads(raw.decode("utf-8")) if raw else {}

    def send_json(self, body, status=200):
        out = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        if path == "/api/agreements":
            items = self.load_data().get("agreements", [])
            # Page paths without a scheme are served here, so they get this server's address.
            host = "http://%s" % self.headers.get("Host", "localhost:%d" % self.server.server_port)
            data = [{"protocolType": a["protocolType"],
                     "protocolUrl": a["protocolUrl"] if "://" in a["protocolUrl"] else host + a["protocolUrl"]}
                    for a in items]
            self.send_json(reply(200, "ok", data))
        elif path.startswith("/pages/"):
            name = os.path.basename(path)
            page = os.path.join(HERE, "pages", name)
            if not name or not os.path.isfile(page):
                self.send_error(404)
                return
            with open(page, "rb") as f:
                out = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "text/html; charset=utf-8")
            self.send_header("Content-Length", str(len(out)))
            self.end_headers()
            self.wfile.write(out)
        else:
            self.send_error(404)

    def do_POST(self):
        path = self.path.split("?", 1)[0]
        try:
            body = self.read_body()
        except ValueError:
            self.send_json(reply(400, "请求格式错误"), 400)
            return
        if path == "/api/config":
            key = body.get("configKey")
            config = self.load_data().get("configs", {}).get(key)
            if config is None:
                self.send_json(reply(404, "没有该配置: %s" % key))
                return
            value = config.get("configValue")
            # A value written in data.json as an object is sent as a JSON string, as callers parse it.
            if value is not None and not isinstance(value, str):
                value = json.dumps(value, ensure_ascii=False)
            self.send_json(reply(200, "ok", {"configKey": key, "configValue": value,
                                             "status": config.get("status", 0)}))
        elif path == "/api/feedback":
            messages = self.load_data().get("feedback", {})
            if not str(body.get("content") or "").strip():
                self.send_json(reply(400, messages.get("empty", "反馈内容不能为空")))
                return
            body["receivedAt"] = time.strftime("%Y-%m-%d %H:%M:%S")
            with open(self.feedback_file, "a", encoding="utf-8") as f:
                f.write(json.dumps(body, ensure_ascii=False) + "\n")
            self.send_json(reply(200, messages.get("reply", "反馈成功")))
        else:
            self.send_error(404)


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[1])
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--data", default=Handler.data_file)
    parser.add_argument("--feedback", default=Handler.feedback_file)
    args = parser.parse_args()
    Handler.data_file = args.data
    Handler.feedback_file = args.feedback
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print("serving on http://localhost:%d/ (data %s)" % (args.port, args.data), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
