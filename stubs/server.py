#!/usr/bin/env python3
"""A stand-in for the game server of this project -- not the real server.

It lets the client's own network code (Navigator) run against something on this machine. It keeps
the tables in memory, answers each request from what the request carries (the table list narrowed
by the request's attributes, the create-table and filter forms, a new table built from the sent
form), tells every client watching the list about tables created, destroyed, started and stopped
and places taken and left, and passes a player's moves and settings to everyone at the table.
It also stands in for the sign-in service (a captcha it draws, countries, login of a known login,
registration of a new one) and the jag-money transfer service (fee, transfer between logins).
The operator types commands on its console: `help` lists them (list, destroy, start, stop,
accounts, quit).
More commands are added with the @command decorator.

Start:  python3 stubs/server.py [PORT] [--host HOST] [--chips N] [--jm N]
        PORT defaults to 7700 and HOST to 127.0.0.1; the client's Server-Address app property is
        then socket://127.0.0.1:PORT. Each player starts with --chips chips and --jm jag money.

Wire format (shared with Navigator): a frame is a Java writeUTF type, a 4-byte big-endian length,
then one value: a tag byte and its data -- N null, B boolean, I int32, L int64, S writeUTF string,
Y int32 length and bytes, A int32 count and values, M int32 count and (writeUTF key, value) pairs.
Every frame's value is a map. Table events use the client's TableEvent type numbers.
"""
import argparse
import io
import random
import socket
import struct
import sys
import threading

# TableEvent types of the client
PARTY_START, GAME_EVENT, GAME_END, ROUND = 10, 11, 12, 13
SEAT_LEFT, SEATED, MY_SEAT, ATTRIBUTE, STACK = 20, 21, 22, 30, -10

SNG_LEVELS = [(100, 10), (200, 20), (500, 50)]  # sit-and-go buy-in: stake, fee


class Long(int):
    """An int sent as a Java Long ('L'); plain ints go as Integer ('I')."""


# ---- codec ------------------------------------------------------------------------------------

def mutf8(s):
    out = bytearray()
    for ch in s:
        c = ord(ch)
        if c == 0:
            out += b"\xc0\x80"
        elif c < 0x10000:
            out += ch.encode("utf-8", "surrogatepass")
        else:
            c -= 0x10000
            for half in (0xD800 + (c >> 10), 0xDC00 + (c & 0x3FF)):
                out += chr(half).encode("utf-8", "surrogatepass")
    return struct.pack(">H", len(out)) + bytes(out)


def read_exact(f, n):
    data = f.read(n)
    if len(data) < n:
        raise EOFError
    return data


def read_utf(f):
    (n,) = struct.unpack(">H", read_exact(f, 2))
    raw = read_exact(f, n).replace(b"\xc0\x80", b"\x00")
    return raw.decode("utf-8", "surrogatepass").encode("utf-16", "surrogatepass").decode("utf-16")


def write_value(out, v):
    if v is None:
        out.write(b"N")
    elif isinstance(v, bool):
        out.write(b"B" + (b"\x01" if v else b"\x00"))
    elif isinstance(v, Long):
        out.write(b"L" + struct.pack(">q", v))
    elif isinstance(v, int):
        out.write(b"I" + struct.pack(">i", v))
    elif isinstance(v, str):
        out.write(b"S" + mutf8(v))
    elif isinstance(v, (bytes, bytearray)):
        out.write(b"Y" + struct.pack(">i", len(v)) + bytes(v))
    elif isinstance(v, (list, tuple)):
        out.write(b"A" + struct.pack(">i", len(v)))
        for item in v:
            write_value(out, item)
    else:
        out.write(b"M" + struct.pack(">i", len(v)))
        for key, item in v.items():
            out.write(mutf8(key))
            write_value(out, item)


def read_value(f):
    tag = read_exact(f, 1)
    if tag == b"N":
        return None
    if tag == b"B":
        return read_exact(f, 1) != b"\x00"
    if tag == b"I":
        return struct.unpack(">i", read_exact(f, 4))[0]
    if tag == b"L":
        return Long(struct.unpack(">q", read_exact(f, 8))[0])
    if tag == b"S":
        return read_utf(f)
    if tag == b"Y":
        (n,) = struct.unpack(">i", read_exact(f, 4))
        return read_exact(f, n)
    if tag == b"A":
        (n,) = struct.unpack(">i", read_exact(f, 4))
        return [read_value(f) for _ in range(n)]
    if tag == b"M":
        (n,) = struct.unpack(">i", read_exact(f, 4))
        return {read_utf(f): read_value(f) for _ in range(n)}
    raise ValueError("unknown value tag %r" % tag)


def frame(kind, body):
    buf = io.BytesIO()
    write_value(buf, body)
    data = buf.getvalue()
    return mutf8(kind) + struct.pack(">i", len(data)) + data


def event_type(payload):
    """Field 1 (the event type) of a game event, or None."""
    pos = 0
    while pos < len(payload):
        tag, pos = varint(payload, pos)
        if tag == 1 << 3:
            return varint(payload, pos)[0]
        if tag & 7 == 0:
            pos = varint(payload, pos)[1]
        elif tag & 7 == 2:
            n, pos = varint(payload, pos)
            pos += n
        else:
            pos += 8 if tag & 7 == 1 else 4
    return None


def varint(data, pos):
    result = shift = 0
    while True:
        b = data[pos]
        pos += 1
        result |= (b & 0x7F) << shift
        shift += 7
        if not b & 0x80:
            return result, pos


# ---- state ------------------------------------------------------------------------------------

lock = threading.RLock()
clients = []
tables = {}
settings = argparse.Namespace(chips=10000, jm=1000)
next_id = [1]
next_guest = [1]


class Table:
    def __init__(self, tid, title, game, maxplayers, props):
        self.id, self.title, self.game, self.max, self.props = tid, title, game, maxplayers, props
        self.players = {}  # place -> user
        self.chips = {}  # place -> chips at the table
        self.running = False
        self.watchers = set()

    def config(self):
        return {"id": self.id, "title": self.title, "max": self.max, "count": self.max - len(self.players),
                "running": self.running, "props": self.props,
                "players": [{"place": p, "user": self.players.get(p)} for p in range(1, self.max + 1)]}

    def place_of(self, client):
        for place, user in self.players.items():
            if user == client.user:
                return place
        return None

    def matches(self, attrs, with_tab=True):
        """Every attribute must hold, "" or 0 meaning any; names the table lacks are passed over."""
        for a in attrs:
            name, value = a.get("name"), a.get("value")
            if value in ("", 0, None) or (name == "tab" and not with_tab):
                continue
            have = self.game if name == "gametype" else self.props.get(name)
            if name in self.props or name == "gametype":
                if have != value:
                    return False
        return True


class Client:
    def __init__(self, sock):
        self.sock = sock
        self.user = None
        self.subscribed = False
        self.filter = []
        self.money = {"chips": settings.chips, "jagmoney": settings.jm}
        self.marks = {}
        self.captcha = None
        self.out = threading.Lock()

    def send(self, kind, body):
        data = frame(kind, body)
        try:
            with self.out:
                self.sock.sendall(data)
        except OSError:
            pass

    def totals(self):
        self.send("totals", {"totaljm": self.money["jagmoney"], "totalchips": self.money["chips"]})


def tell_list(kind, body, table=None):
    """A list notice to every subscribed client (created ones only where the filter lets it in)."""
    for c in list(clients):
        if c.subscribed and (kind != "created" or table.matches(c.filter, with_tab=False)):
            c.send(kind, body)


def tell_table(table, ev, only=None, others_type=None):
    """A table event to the table's watchers; others_type replaces the type for all but only."""
    for c in list(table.watchers):
        body = dict(ev, id=table.id)
        if only is not None and c is not only:
            if others_type is None:
                continue
            body["type"] = others_type
        c.send("tableevent", body)


# ---- forms ------------------------------------------------------------------------------------

def param(name, label, data_type, value, values=None, names=None, edit=1, hidden=False, persistent=True):
    return {"name": name, "label": label, "dataType": data_type, "editType": edit, "value": value,
            "values": values, "displayNames": names, "hidden": hidden, "persistent": persistent}


def filter_form():
    return [param("mode", "_money", 3, "", ["", "chips", "jagmoney"], ["_any", "_chips", "_jagmoney"]),
            param("maxplayers", "_players", 2, 0, [0, 2, 4, 6, 8, 10], ["_any", "2", "4", "6", "8", "10"])]


def create_form(attrs):
    given = {a["name"]: a.get("value") for a in attrs}
    tab = given.get("tab", "")
    form = [param("gametype", None, 3, given.get("gametype", ""), hidden=True),
            param("tab", None, 3, tab, hidden=True),
            param("title", "_title", 3, "Table %d" % next_id[0], edit=2, persistent=False),
            param("maxplayers", "_players", 2, 6, [2, 4, 6, 8, 10]),
            param("mode", "_money", 3, "chips", ["chips", "jagmoney"], ["_chips", "_jagmoney"])]
    if tab == "sng":
        form.append(param("buyinIndex", "_buyin", 2, 0, list(range(len(SNG_LEVELS))),
                          ["%d+%d" % level for level in SNG_LEVELS]))
        form.append(param("blindtime", "_blindtime", 2, 5, [5, 10, 15]))
    else:
        form.append(param("bb", "_bet", 1, Long(20), [Long(v) for v in (20, 50, 100, 200)]))
    return form


def create_table(attrs):
    given = {a["name"]: a.get("value") for a in attrs}
    tab = given.get("tab", "")
    maxplayers = given.get("maxplayers") or 6
    props = {"tab": tab, "mode": given.get("mode") or "chips", "maxplayers": maxplayers,
             "limit": 0 if tab == "limit" else 1, "movetime": Long(20000), "rakeRate": 0}
    if tab == "sng":
        stake, fee = SNG_LEVELS[given.get("buyinIndex") or 0]
        bb = 20
        payouts = [100] if maxplayers <= 2 else [65, 35] if maxplayers <= 6 else [50, 30, 20]
        props.update({"buyinIndex": given.get("buyinIndex") or 0, "buyin": stake + fee, "rake": Long(fee),
                      "stake": stake + fee, "blindtime": given.get("blindtime") or 5})
        props.update({"payouts%d" % i: p for i, p in enumerate(payouts)})
    else:
        bb = int(given.get("bb") or 20)
        props.update({"rake": Long(0), "minbuyin": 20 * bb, "maxbuyin": 100 * bb})
    props.update({"sb": Long(bb // 2), "bb": Long(bb), "sbet": Long(bb), "bbet": Long(2 * bb)})
    with lock:
        tid = next_id[0]
        next_id[0] += 1
        title = given.get("title") or "Table %d" % tid
        table = tables[tid] = Table(tid, title, given.get("gametype") or "", maxplayers, props)
    tell_list("created", {"table": table.config()}, table)
    return table


# ---- requests ---------------------------------------------------------------------------------

def seat(client, table, place, amount):
    mode = table.props["mode"]
    mine = table.place_of(client)
    if amount <= 0 or amount > client.money[mode]:
        client.send("message", {"text": "_nomoney"})
        return
    if mine is None:
        free = [p for p in range(1, table.max + 1) if p not in table.players]
        if not free:
            client.send("message", {"text": "_tablefull"})
            return
        mine = place if place in free else free[0]
        table.players[mine] = client.user
        table.chips[mine] = 0
        tell_list("busy", {"id": table.id, "user": client.user, "place": mine})
        tell_table(table, {"type": MY_SEAT, "place": mine, "name": client.user}, only=client, others_type=SEATED)
    client.money[mode] -= amount
    table.chips[mine] += amount
    tell_table(table, {"type": STACK, "place": mine, "number": Long(table.chips[mine])})
    client.totals()


def leave(client, table):
    place = table.place_of(client)
    if place is None:
        return
    client.money[table.props["mode"]] += table.chips.pop(place, 0)
    del table.players[place]
    tell_list("empty", {"id": table.id, "place": place})
    tell_table(table, {"type": SEAT_LEFT, "place": place})
    client.totals()


def handle(client, kind, m):
    table = tables.get(m.get("id"))
    if kind == "hello":
        client.user = m.get("user") or "guest%d" % next_guest[0]
        next_guest[0] += 1
        client.money = accounts.get(client.user, client.money)
    elif kind == "captcha":
        captcha(client)
    elif kind == "countries":
        client.send("countries", {"go": m.get("go"), "countries": COUNTRIES, "default": 0})
    elif kind == "login":
        sign_in(client, m)
    elif kind in ("transferfee", "transfer"):
        transfer(client, m, kind == "transfer")
    elif kind == "tables":
        client.filter = m.get("filter") or []
        client.subscribed = bool(m.get("subscribe"))
        found = [t.config() for t in sorted(tables.values(), key=lambda t: t.id) if t.matches(client.filter)]
        client.send("tables", {"tables": found[:m.get("pageSize") or len(found)]})
    elif kind == "filterform":
        client.send("filterform", {"game": m.get("game"), "params": filter_form()})
    elif kind == "createform":
        client.send("createform", {"game": m.get("game"), "params": create_form(m.get("attrs") or [])})
    elif kind == "create":
        create_table(m.get("attrs") or [])
    elif table is None:
        client.send("message", {"text": "_notable"})
    elif kind == "join":
        table.watchers.add(client)
        client.send("joined", {"table": table.config()})
        for place, chips in table.chips.items():
            client.send("tableevent", {"id": table.id, "type": STACK, "place": place, "number": Long(chips)})
        client.totals()
    elif kind in ("buyin", "getmoney"):
        seat(client, table, m.get("place") or 0, m.get("amount") or 0)
    elif kind == "cancel":
        if table.chips.get(table.place_of(client)) == 0:
            leave(client, table)
    elif kind == "exit":
        leave(client, table)
        table.watchers.discard(client)
    elif kind == "event":
        if event_type(m["payload"]) == 1:  # a move: everyone at the table applies it
            tell_table(table, {"type": GAME_EVENT, "place": table.place_of(client), "payload": m["payload"]})
    elif kind == "attr":
        tell_table(table, {"type": ATTRIBUTE, "place": table.place_of(client), "attr": m["attr"]})
    elif kind == "highlight":
        client.marks[(table.id, m.get("place"))] = m.get("on")
    elif kind == "playerinfo":
        client.totals()
    else:
        print("unknown request %s" % kind)


# ---- sign-in and transfers --------------------------------------------------------------------

COUNTRIES = [{"name": "Russia", "code": "ru", "phone": "+7", "max": 11},
             {"name": "Ukraine", "code": "ua", "phone": "+380", "max": 12},
             {"name": "Germany", "code": "de", "phone": "+49", "max": 13},
             {"name": "United Kingdom", "code": "gb", "phone": "+44", "max": 12}]
DIGITS = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]
accounts = {}  # login -> money {"chips": n, "jagmoney": n}


def captcha(client):
    """A new random code for the client, sent drawn as gray bytes: 3x5 digits scaled 4, jittered, dotted."""
    client.captcha = "".join(random.choice("0123456789") for _ in range(4))
    width, height = 68, 32
    pixels = bytearray([255]) * (width * height)
    for i, digit in enumerate(client.captcha):
        left, top = 4 + 16 * i + random.randint(0, 3), random.randint(2, 10)
        for k, on in enumerate(DIGITS[int(digit)]):
            for y in range(4 * (k // 3), 4 * (k // 3) + 4) if on == "1" else ():
                for x in range(4 * (k % 3), 4 * (k % 3) + 4):
                    pixels[(top + y) * width + left + x] = 40
    for _ in range(60):
        pixels[random.randrange(len(pixels))] = random.randint(0, 200)
    client.send("captcha", {"image": bytes(pixels), "width": width, "text": "_captcha"})


def sign_in(client, m):
    """Status 0 known login, 1 registered, 2 wrong captcha, 3 not a phone number of the country, 4 unknown."""
    login = m.get("login") or ""
    country = next((c for c in COUNTRIES if c["code"] == m.get("country")), None)
    prefix = country["phone"].lstrip("+") if country else ""
    if client.captcha is None or m.get("captcha") != client.captcha:
        status = 2
    elif login in accounts:
        status = 0
    elif not m.get("register"):
        status = 4
    elif not (country and login.isdigit() and login.startswith(prefix) and len(prefix) < len(login) <= country["max"]):
        status = 3
    else:
        accounts[login] = {"chips": settings.chips, "jagmoney": settings.jm}
        status = 1
    client.captcha = None
    client.send("login", {"status": status, "login": login})
    if status < 2:
        client.user, client.money = login, accounts[login]
        client.totals()
    else:
        captcha(client)


def transfer(client, m, make):
    """The fee (code 1) or the transfer made (code 8); 2 unknown nick, 3 too little JM, 4 bad amount, 5 not signed in."""
    nick, amount = m.get("nick"), m.get("amount") or 0
    fee = max(1, amount * 5 // 100)
    if client.user not in accounts:
        code = 5
    elif nick not in accounts:
        code = 2
    elif amount <= 0:
        code = 4
    elif amount + fee > client.money["jagmoney"]:
        code = 3
    elif not make:
        code = 1
    else:
        client.money["jagmoney"] -= amount + fee
        accounts[nick]["jagmoney"] += amount
        code = 8
    client.send("transfer" if make else "transferfee", {"code": code, "fee": fee})
    for c in list(clients) if code == 8 else ():
        if c.user in (client.user, nick):
            c.totals()


def serve_client(sock):
    client = Client(sock)
    with lock:
        clients.append(client)
    f = sock.makefile("rb")
    try:
        while True:
            kind = read_utf(f)
            (n,) = struct.unpack(">i", read_exact(f, 4))
            body = read_value(io.BytesIO(read_exact(f, n)))
            with lock:
                handle(client, kind, body)
    except (EOFError, OSError, ValueError) as e:
        if not isinstance(e, EOFError):
            print("client %s: %s" % (client.user, e))
    with lock:
        clients.remove(client)
        for table in tables.values():
            leave(client, table)
            table.watchers.discard(client)
    sock.close()


# ---- console ----------------------------------------------------------------------------------

COMMANDS = {}


def command(usage):
    def register(fn):
        COMMANDS[fn.__name__.rstrip("_")] = (fn, usage)
        return fn
    return register


def table_arg(args):
    table = tables.get(int(args[0])) if args and args[0].isdigit() else None
    if table is None:
        raise ValueError("no such table")
    return table


@command("help: this list")
def help_(args):
    for name, (_, usage) in sorted(COMMANDS.items()):
        print("  " + usage)


@command("list: the tables and who sits where")
def list_(args):
    for t in sorted(tables.values(), key=lambda t: t.id):
        print("  %d %r %s %d/%d %s %s" % (t.id, t.title, t.props.get("tab"), len(t.players), t.max,
                                          "running" if t.running else "stopped", t.players))


@command("destroy <id>: removes a table")
def destroy(args):
    table = table_arg(args)
    del tables[table.id]
    tell_list("destroyed", {"id": table.id})


@command("start <id>: marks a table running")
def start(args):
    table = table_arg(args)
    table.running = True
    tell_list("started", {"id": table.id})


@command("stop <id>: marks a table stopped")
def stop(args):
    table = table_arg(args)
    table.running = False
    tell_list("stopped", {"id": table.id})


@command("accounts [LOGIN]: the logins known and their money; with LOGIN, makes that login known")
def accounts_(args):
    if args:
        accounts.setdefault(args[0], {"chips": settings.chips, "jagmoney": settings.jm})
    for login, money in sorted(accounts.items()):
        print("  %s %s" % (login, money))


@command("quit: stops the server")
def quit_(args):
    raise SystemExit(0)


def console():
    for line in sys.stdin:
        words = line.split()
        if not words:
            continue
        entry = COMMANDS.get(words[0])
        if entry is None:
            print("unknown command; try help")
            continue
        try:
            with lock:
                entry[0](words[1:])
        except ValueError as e:
            print(e)
    threading.Event().wait()  # no console (stdin closed): keep serving


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the game server (not the real one).")
    ap.add_argument("port", type=int, nargs="?", default=7700)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--chips", type=int, default=10000)
    ap.add_argument("--jm", type=int, default=1000)
    args = ap.parse_args()
    settings.chips, settings.jm = args.chips, args.jm
    server = socket.create_server((args.host, args.port))
    print("stand-in server on %s:%d; type help" % (args.host, args.port))
    sys.stdout.flush()

    def accept():
        while True:
            sock, _ = server.accept()
            threading.Thread(target=serve_client, args=(sock,), daemon=True).start()

    threading.Thread(target=accept, daemon=True).start()
    console()


if __name__ == "__main__":
    main()
