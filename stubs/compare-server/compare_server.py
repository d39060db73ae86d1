#!/usr/bin/env python3
# Stand-in for the SensorMeter app's compare web service, written for this project.
# It serves sample devices and their sensors from a JSON data file and accepts uploads.
# Standard library only. Usage:
#   python3 stubs/compare-server/compare_server.py --port 8089 [--data PATH]
import argparse
import json
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEVICE_KEYS = ("manufacturer", "modelCode", "modelName",
               "androidVersionRelease", "androidVersionCode", "androidVersionName")
SENSOR_KEYS = ("sensorType", "name", "vendor", "powerConsumption",
               "maxRange", "delay", "resolution")
SENSORS_PATH = re.compile(r"^/devices/(-?\d+)/sensors$")


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()
        with open(path, encoding="utf-8") as f:
            self.devices = json.load(f)["devices"]

    def list_devices(self):
        with self.lock:
            return [dict({"id": d["id"]}, **{k: d[k] for k in DEVICE_KEYS}) for d in self.devices]

    def sensors(self, device_id):
        with self.lock:
            for d in self.devices:
                if d["id"] == device_id:
                    return list(d["sensors"])
        return None

    def upsert(self, device):
        with self.lock:
            for i, d in enumerate(self.devices):
                if d["modelCode"] == device["modelCode"]:
                    device["id"] = d["id"]
                    self.devices[i] = device
                    break
            else:
                device["id"] = max((d["id"] for d in self.devices), default=0) + 1
                self.devices.append(device)
            tmp = self.path + ".tmp"
            with open(tmp, "w", encoding="utf-8") as f:
                json.dump({"devices": self.devices}, f, indent=2, ensure_ascii=False)
                f.write("\n")
            os.replace(tmp, self.path)
            return device["id"]


def validate(body):
    """Return a clean device dict (without id) or raise ValueError."""
    if not isinstance(body, dict):
        raise ValueError("body must be a JSON object")
    missing = [k for k in DEVICE_KEYS + ("sensors",) if k not in body]
    if missing:
        raise ValueError("missing keys: " + ", ".join(missing))
    if not isinstance(body["sensors"], list):
        raise ValueError("sensors must be an array")
    device = {k: str(body[k]) for k in DEVICE_KEYS}
    device["sensors"] = []
    for i, s in enumerate(body["sensors"]):
        if not isinstance(s, dict):
            raise ValueError("sensor %d must be an object" % i)
        miss = [k for k in SENSOR_KEYS if k not in s]
        if miss:
            raise ValueError("sensor %d missing keys: %s" % (i, ", ".join(miss)))
        device["sensors"].append({k: str(s[k]) for k in SENSOR_KEYS})
    return device


class Handler(BaseHTTPRequestHandler):
    store = None
    quiet = False

    def send_json(self, status, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def path_only(self):
        return self.path.split("?", 1)[0].rstrip("/") or "/"

    def do_GET(self):
        path = self.path_only()
        if path == "/devices":
            return self.send_json(200, {"compareDevice": self.store.list_devices()})
        m = SENSORS_PATH.match(path)
        if m:
            sensors = self.store.sensors(int(m.group(1)))
            if sensors is None:
                return self.send_json(404, {"error": "unknown device id " + m.group(1)})
            return self.send_json(200, {"sensors": sensors})
        self.send_json(404, {"error": "not found"})

    def do_POST(self):
        if self.path_only() != "/devices":
            return self.send_json(404, {"error": "not found"})
        try:
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length).decode("utf-8"))
            device = validate(body)
        except (ValueError, UnicodeDecodeError) as e:  # JSONDecodeError is a ValueError
            return self.send_json(400, {"error": str(e)})
        self.send_json(200, {"id": self.store.upsert(device)})

    def do_PUT(self):
        self.send_json(404, {"error": "not found"})

    do_DELETE = do_PATCH = do_PUT

    def log_message(self, fmt, *args):
        if not self.quiet:
            super().log_message(fmt, *args)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Stand-in for the SensorMeter compare web service.")
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--data", default=os.path.join(here, "devices.json"))
    ap.add_argument("--quiet", action="store_true", help="no per-request logging")
    args = ap.parse_args()
    Handler.store = Store(os.path.abspath(args.data))
    Handler.quiet = args.quiet
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("compare stand-in on http://127.0.0.1:%d/ (data: %s)" % (args.port, Handler.store.path), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
