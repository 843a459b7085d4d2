#!/usr/bin/env python3
"""A stand-in for the game server of this project -- not the real server.

It lets the client's own network code (Navigator) run against something on this machine. It keeps
the tables in memory, answers each request from what the request carries (the table list narrowed
by the request's attributes, the create-table and filter forms, a new table built from the sent
form), tells every client watching the list about tables created, destroyed, started and stopped
and places taken and left, and passes a player's moves and settings to everyone at the table.
It follows each party (one hand) the way the clients' engine does, so that it knows who is to move,
plays the pre-moves a client keeps (and the blinds of a player with autoBlind), saves the party for a
player who joins while it runs, and carries the stacks into the next party; the operator starts
parties, deals and moves for the pretend players the operator seats.
It also stands in for the sign-in service (a captcha it draws, countries, login of a known login,
registration of a new one) and the jag-money transfer service (fee, transfer between logins).
The operator types commands on its console: `help` lists them (list, destroy, start, stop,
accounts, seat, party, deal, flop, turn, river, open, showdown, done, blinds, place, move, timeout,
autoblind, automuck, round, leave, quit).
More commands are added with the @command decorator.

Start:  python3 stubs/server.py [PORT] [--host HOST] [--chips N] [--jm N]
        PORT defaults to 7700 and HOST to 127.0.0.1; the client's Server-Address app property is
        then socket://127.0.0.1:PORT. Each player starts with --chips chips and --jm jag money.

Wire format (shared with Navigator): a frame is a Java writeUTF type, a 4-byte big-endian length,
then one value: a tag byte and its data -- N null, B boolean, I int32, L int64, S writeUTF string,
Y int32 length and bytes, A int32 count and values, M int32 count and (writeUTF key, value) pairs.
Every frame's value is a map. Table events use the client's TableEvent type numbers. Game events and
saved parties are the client's tagged messages (GameEventMessage, PartyStateMessage, PlayerStateData,
the game-state fields PokerTable.applyStateData reads): varint tag number << 3 | wire type, then a
varint (negative ones as 64 bits) or a length and bytes.
"""
import argparse
import io
import itertools
import random
import socket
import struct
import sys
import threading
import time

# TableEvent types of the client
PARTY_START, GAME_EVENT, GAME_END, ROUND = 10, 11, 12, 13
SEAT_LEFT, SEATED, MY_SEAT, ATTRIBUTE, STACK = 20, 21, 22, 30, -10

SNG_LEVELS = [(100, 10), (200, 20), (500, 50)]  # sit-and-go buy-in: stake, fee
SNG_CHIPS = 1500  # chips of a sit-and-go seat
BETTING = (5, 7, 9, 14)  # the betting states of the client's GameState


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


def event_fields(payload):
    """The varint fields of a game event, number -> signed value (1 type, 3 value, 4 amount)."""
    found, pos = {}, 0
    while pos < len(payload):
        tag, pos = varint(payload, pos)
        if tag & 7 == 0:
            v, pos = varint(payload, pos)
            found[tag >> 3] = v - (1 << 64) if v >= 1 << 63 else v
        elif tag & 7 == 2:
            n, pos = varint(payload, pos)
            pos += n
        else:
            pos += 8 if tag & 7 == 1 else 4
    return found


def message(fields):
    """A tagged message of (number, value) pairs: bytes go length-delimited, ints and bools as varints."""
    out = bytearray()
    for num, v in fields:
        if v is None:
            continue
        if isinstance(v, (bytes, bytearray)):
            out += venc(num << 3 | 2) + venc(len(v)) + v
        else:
            out += venc(num << 3) + venc(int(v))
    return bytes(out)


def venc(v):
    v &= (1 << 64) - 1
    out = bytearray()
    while v > 0x7F:
        out.append(v & 0x7F | 0x80)
        v >>= 7
    out.append(v)
    return bytes(out)


def card(c):
    return message([(1, c[0]), (2, c[1])])


def game_event(kind, value=None, amount=None, cards=()):
    return message([(1, kind), (3, value), (4, amount)] + [(5, card(c)) for c in cards])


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
        self.hand = None  # the party in play, or the last one
        self.flags = {}  # place -> the player's settings: autoBlind, autoMuck, timeOuted
        self.dealer = 0  # place of the last party's dealer

    def config(self):
        return {"id": self.id, "title": self.title, "max": self.max, "count": self.max - len(self.players),
                "running": self.running, "props": self.props,
                "players": [{"place": p, "user": self.players.get(p)} for p in range(1, self.max + 1)]}

    def place_of(self, client):
        for place, user in self.players.items():
            if user == client.user:
                return place
        return None

    def client_at(self, place):
        return next((c for c in self.watchers if c.user is not None and self.players.get(place) == c.user), None)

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


class Gamer:
    """A player of a party, with the fields of the client's Player that the party's course needs."""

    def __init__(self, place, cash, flags):
        self.place, self.cash, self.begin, self.flags = place, cash, cash, flags
        self.state = 1 if cash > 0 else 0  # 1 in the hand, 2 all-in, 3 folded, 4 sits the hand out
        self.bet, self.acted, self.last, self.button = 0, False, -1, False
        self.cards, self.open = [], False
        self.premove, self.precost = -1, 0  # kept pre-move: 0 fold, 1 call/check, 2 check/fold, 3 raise


class Hand:
    """One party at a table, followed as the clients' Deck and BettingRound follow it."""

    def __init__(self, table):
        props = table.props
        self.sb, self.bb, self.sbet, self.bbet = props["sb"], props["bb"], props["sbet"], props["bbet"]
        self.limit = props["limit"]
        self.players = [Gamer(p, table.chips[p], table.flags.setdefault(p, {}))
                        for p in sorted(table.players) if table.chips.get(p, 0) > 0]
        self.deck = [(suit, rank) for suit in range(4) for rank in range(2, 15)]
        random.shuffle(self.deck)
        self.board, self.contrib = [], [0] * len(self.players)
        self.state, self.saved, self.opener, self.aggressor, self.dealt = 1, -1, -1, -1, 0
        self.start_betting(3)
        after = [i for i, g in enumerate(self.players) if g.place > table.dealer]
        self.dealer = after[0] if after else 0
        self.players[self.dealer].button = True
        table.dealer = self.players[self.dealer].place
        self.move = self.dealer if self.count(False) == 2 else self.next(self.dealer, False)

    def index(self, place):
        return next((i for i, g in enumerate(self.players) if g.place == place), -1)

    def next(self, i, all_in):
        n = len(self.players)
        for k in range(1, n + 1):
            g = self.players[(i + k) % n]
            if g.state == 1 or all_in and g.state == 2:
                return (i + k) % n
        return -1

    def count(self, all_in):
        return sum(1 for g in self.players if g.state == 1 or all_in and g.state == 2)

    def max_bet(self):
        return max(g.bet for g in self.players)

    def default_bet(self):
        if self.limit != 0:
            return self.bb
        return self.sbet if len(self.board) < 4 else self.bbet

    def start_betting(self, raises):
        self.raises, self.call = raises, self.default_bet()
        self.prev, self.aggressor = self.call, -1
        for g in self.players:
            g.acted = False

    def min_raise(self, g):
        """The chips g puts in with the smallest raise (BettingRound.getMaxBetFor)."""
        if self.limit == 0:
            return max(0, self.max_bet() - g.bet) if self.raises <= 0 else self.max_bet() + self.call - g.bet
        return self.max_bet() + max(self.prev, self.call) - g.bet

    def trade_over(self):
        if self.state not in BETTING:
            return False
        if self.count(True) < 2:
            return True
        able = [g for g in self.players if g.state == 1]
        if any(g.bet < self.max_bet() for g in able):
            return False
        return all(g.acted for g in able) or len(able) <= 1

    def cost(self, g, kind):
        """What a move of g costs now (a raise or bet: the smallest, or all the chips)."""
        facing = self.max_bet() > g.bet
        if kind in (1000, 1001):
            return self.sb if kind == 1000 else self.bb
        if kind == 1002:
            return min(g.cash, self.max_bet() - g.bet)
        if kind in (1003, 1006):
            limit = self.max_bet() - g.bet + self.call if facing else self.call
            return g.cash if g.cash <= limit or g.cash <= self.min_raise(g) else self.min_raise(g)
        return 0

    def premove(self, g):
        """The move a kept pre-move makes now (check where there is no bet to face)."""
        facing = self.max_bet() > g.bet
        if g.premove == 3 and (self.limit != 0 or self.raises > 0) and g.cash > self.max_bet() - g.bet:
            kind = 1003 if facing or self.state == 5 else 1006
        elif g.premove in (1, 3) and facing:
            kind = 1002
        else:
            kind = 1005 if facing else 1004
        return kind, self.cost(g, kind)

    def apply(self, i, kind, cost):
        """A move of player i (BettingRound.applyMove, then Deck.advanceMove)."""
        g, before = self.players[i], self.max_bet()
        g.cash -= cost
        g.bet += cost
        g.last = kind
        if kind in (1005, 1009):
            g.state, g.open = 3, False
        elif kind in (1007, 1010):
            g.state = 4
        elif kind == 1012:
            g.open = True
        if kind not in (1000, 1001, 1009, 1012):
            g.acted = True
        if kind in (1003, 1006) and g.bet > before and self.state not in (1, 2):
            self.prev = max(self.prev, g.bet - before)
            self.raises -= 1
            self.aggressor = i
        if g.cash == 0 and cost > 0 and g.state == 1:
            g.state, g.last = 2, 1008
        if self.trade_over():
            self.move = -1
        current = self.move
        if self.state in (1, 2) and self.count(True) >= 2:
            if g.last == 1007:
                self.move = self.next(current, False)
            elif self.state == 1:
                self.state, self.move = 2, self.next(current, True)
            else:
                self.saved, self.move, self.state = self.next(current, False), -1, 3
        elif self.state in BETTING:
            if self.count(True) < 2:
                self.move = -1
            elif self.move != -1 and not self.trade_over():
                self.move = self.next(current, False)
        elif self.state == 15:
            self.move = -1
        elif self.state == 16 and current != -1:
            self.move = self.next(current, True)

    def deal(self):
        for g in self.players:
            if g.state in (1, 2):
                g.cards = [self.deck.pop(), self.deck.pop()]
        self.start_betting(3)
        self.move, self.state, self.dealt = self.saved, 5, time.time()

    def collect(self):
        for i, g in enumerate(self.players):
            self.contrib[i] += g.bet
            g.bet, g.acted = 0, False

    def street(self, count, state):
        self.collect()
        cards = [self.deck.pop() for _ in range(count)]
        self.board += cards
        self.start_betting(4)
        self.state = state
        self.move = -1 if self.trade_over() else self.next(self.dealer, False)
        return cards

    def showdown(self):
        self.collect()
        a = self.aggressor
        self.opener = a if 0 <= a < len(self.players) and self.players[a].state in (1, 2) else self.next(self.dealer, True)
        self.state, self.move = 16, self.opener

    def pots(self):
        levels = sorted({self.contrib[i] for i, g in enumerate(self.players) if g.state in (1, 2)})
        prev, sizes = 0, []
        for level in levels:
            sizes.append(sum(min(c, level) - min(c, prev) for c in self.contrib))
            prev = level
        return levels, sizes

    def done(self):
        """The hands are done: each pot goes to the best hands playing for it (BettingRound.settle)."""
        self.collect()
        n = len(self.players)
        score = {i: hand_value(g.cards + self.board) for i, g in enumerate(self.players) if g.state in (1, 2)}
        levels, sizes = self.pots()
        if sizes:
            sizes[-1] = sum(self.contrib) - sum(sizes[:-1])
        won = [0] * n
        for level, pot in zip(levels, sizes):
            able = [i for i in score if self.contrib[i] >= level]
            best = max(score[i] for i in able)
            winners = [(self.dealer + k) % n for k in range(1, n + 1) if (self.dealer + k) % n in able
                       and score[(self.dealer + k) % n] == best]
            for k, i in enumerate(winners):
                won[i] += pot // len(winners) + (pot % len(winners) if k == 0 else 0)
        for i, g in enumerate(self.players):
            g.cash += won[i]
            g.bet = won[i]
        self.contrib = [0] * n
        self.state, self.move = 15, -1
        winners = [i for i in range(n) if won[i] > 0]
        if len(winners) == 1 and not self.players[winners[0]].open and self.players[winners[0]].cards:
            self.move = winners[0]

    def save(self, viewer):
        """The party as the client restores it (SavedGame), with the viewer's own cards shown."""
        levels, sizes = self.pots()
        party = message([(1, 1), (2, self.bb), (3, self.bbet), (4, self.call), (5, self.move), (6, self.dealer),
                         (7, self.state), (8, self.limit), (9, self.prev), (10, 0), (11, self.sb),
                         (12, self.sbet), (13, 0), (14, self.opener), (15, self.saved)]
                        + [(16, card(c)) for c in self.board] + [(17, v) for v in sizes]
                        + [(18, v) for v in self.contrib]
                        + [(19, g.place) for g in self.players if g.state in (1, 2)])
        players = []
        for g in self.players:
            shown = g.cards if g.open or g.place == viewer else [(-1, -1)] * len(g.cards)
            state = message([(1, 1), (3, g.flags.get("autoBlind")), (4, g.premove), (5, g.precost), (6, g.begin),
                             (7, g.bet), (8, g.button), (9, g.open), (10, g.cash), (12, g.place), (13, g.state),
                             (14, g.flags.get("timeOuted", False)), (15, g.flags.get("autoMuck"))]
                            + [(16, card(c)) for c in shown])
            players.append({"state": state})
        seats = message([(1, 1)] + [(2, g.place) for g in self.players] + [(3, g.begin) for g in self.players])
        return {"party": party, "state": seats, "players": players}


def hand_value(cards):
    """A comparable value of the best five of the cards: the kind of hand, then its ranks."""
    best = ()
    for five in itertools.combinations(cards, min(5, len(cards))):
        ranks = sorted((r for _, r in five), reverse=True)
        groups = sorted(((ranks.count(r), r) for r in set(ranks)), reverse=True)
        shape = [c for c, _ in groups] + [0]
        flush = len(five) == 5 and len({s for s, _ in five}) == 1
        straight = len(groups) == 5 and (ranks[0] - ranks[4] == 4 or ranks == [14, 5, 4, 3, 2])
        kind = (8 if straight and flush else 7 if shape[0] == 4 else 6 if shape[:2] == [3, 2] else 5 if flush
                else 4 if straight else 3 if shape[0] == 3 else 2 if shape[:2] == [2, 2] else 1 if shape[0] == 2 else 0)
        ranked = (5 if ranks[:2] == [14, 5] else ranks[0],) if straight else tuple(r for _, r in groups)
        best = max(best, (kind,) + ranked)
    return best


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
            param("title", "_title", 3, "Table %d" % next_id[0], edit=2),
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

def seat(client, table, place, amount, get_money=False):
    """A buy-in (or a sit-and-go registration, whose seat gets SNG_CHIPS): the client takes the seat."""
    mode = table.props["mode"]
    mine = table.place_of(client)
    if get_money and mode == "chips" and table.props["tab"] != "sng":
        client.money[mode] = max(client.money[mode], amount)  # play chips given up to the table's minimum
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
    table.chips[mine] += SNG_CHIPS if table.props["tab"] == "sng" else amount
    tell_table(table, {"type": STACK, "place": mine, "number": Long(table.chips[mine])})
    client.totals()


def leave(client, table, place=None):
    """The client (or the pretend player at place) leaves the seat; a client gets the chips back."""
    place = table.place_of(client) if client else place
    if place not in table.players:
        return
    chips = table.chips.pop(place, 0)
    del table.players[place]
    tell_list("empty", {"id": table.id, "place": place})
    tell_table(table, {"type": SEAT_LEFT, "place": place})
    tell_table(table, {"type": STACK, "place": place, "number": Long(0)})
    if client:
        client.money[table.props["mode"]] += chips
        client.totals()


def play(table, place, kind, cost, payload=None):
    """A move of the player at place: everyone at the table applies it, and so does the party here."""
    h = table.hand
    if h and h.dealt + 1.5 > time.time():
        time.sleep(h.dealt + 1.5 - time.time())  # the clients deal the hole cards out for a second
    tell_table(table, {"type": GAME_EVENT, "place": place, "payload": payload or game_event(1, kind, cost)})
    if h and h.move >= 0 and h.players[h.move].place == place:
        h.apply(h.move, kind, cost)
    else:
        print("place %s moved %s out of turn" % (place, kind))


def auto(table):
    """At a client's turn, plays what it left to the server: its blind with autoBlind, its kept pre-move,
    the muck of a won hand with autoMuck."""
    h = table.hand
    while h and h.move >= 0 and table.client_at(h.players[h.move].place):
        g = h.players[h.move]
        if h.state in (1, 2) and g.flags.get("autoBlind"):
            kind = 1000 if h.state == 1 else 1001
            cost = h.cost(g, kind)
        elif h.state in BETTING and g.premove != -1:
            kind, cost = h.premove(g)
        elif h.state == 15 and g.flags.get("autoMuck"):
            kind, cost = 1009, 0
        else:
            return
        print("  place %d: %d %d played for its client" % (g.place, kind, cost))
        play(table, g.place, kind, cost)
    status(table)


def attribute(table, place, name, on, only=None):
    """A player setting (autoBlind, autoMuck, timeOuted) of the player at place, told to the table or to only."""
    table.flags.setdefault(place, {})[name] = on
    ev = {"type": ATTRIBUTE, "place": place, "attr": {"name": name, "value": on, "type": 4}}
    if only:
        only.send("tableevent", dict(ev, id=table.id))
    else:
        tell_table(table, ev)


def status(table):
    h = table.hand
    if h:
        g = h.players[h.move] if h.move >= 0 else None
        print("  table %d: state %d, board %s, to move: %s" % (table.id, h.state, h.board, "place %d (%s, cash %d, bet %d)"
              % (g.place, table.players.get(g.place), g.cash, g.bet) if g else "nobody"))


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
        mine = table.place_of(client)
        client.send("joined", {"table": table.config(), "saved": table.hand.save(mine) if table.hand else None})
        for place, chips in table.chips.items():
            client.send("tableevent", {"id": table.id, "type": STACK, "place": place, "number": Long(chips)})
        if mine is not None:  # back at the seat the player kept
            client.send("tableevent", {"id": table.id, "type": MY_SEAT, "place": mine, "name": client.user})
        client.totals()
    elif kind in ("buyin", "getmoney"):
        seat(client, table, m.get("place") or 0, m.get("amount") or 0, kind == "getmoney")
    elif kind == "cancel":
        if table.chips.get(table.place_of(client)) == 0:
            leave(client, table)
    elif kind == "exit":
        leave(client, table)  # the client still shows the table, so it keeps watching
    elif kind == "event":
        f, place, h = event_fields(m["payload"]), table.place_of(client), table.hand
        if f.get(1) == 1:  # a move: everyone at the table applies it
            play(table, place, f.get(3), f.get(4, 0), m["payload"])
            auto(table)
        elif f.get(1) == 9 and h and h.index(place) >= 0:  # a pre-move, kept for the player's turn
            g = h.players[h.index(place)]
            g.premove, g.precost = f.get(3, -1), f.get(4, 0)
            print("  place %d keeps pre-move %d (%d)" % (place, g.premove, g.precost))
    elif kind == "attr":
        attribute(table, table.place_of(client), m["attr"]["name"], m["attr"].get("value"))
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
        status(t)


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


def hand_arg(args):
    table = table_arg(args)
    if table.hand is None:
        raise ValueError("no party at table %d" % table.id)
    return table, table.hand


def tell_hand(table, payload):
    tell_table(table, {"type": GAME_EVENT, "payload": payload})
    status(table)


@command("seat <table> <place> <name> [chips]: seats a pretend player, whose moves the operator makes")
def seat_(args):
    table, place = table_arg(args), int(args[1])
    if place in table.players or not 1 <= place <= table.max:
        raise ValueError("place %d is not free" % place)
    table.players[place] = args[2]
    table.chips[place] = int(args[3]) if len(args) > 3 else SNG_CHIPS if table.props["tab"] == "sng" else 1000
    tell_list("busy", {"id": table.id, "user": args[2], "place": place})
    tell_table(table, {"type": SEATED, "place": place, "name": args[2]})
    tell_table(table, {"type": STACK, "place": place, "number": Long(table.chips[place])})


@command("party <table>: starts a party (one hand) of the seated players with chips; the next dealer deals")
def party(args):
    table = table_arg(args)
    if sum(1 for p in table.players if table.chips.get(p, 0) > 0) < 2:
        raise ValueError("fewer than two players with chips")
    table.hand = Hand(table)
    if not table.running:
        table.running = True
        tell_list("started", {"id": table.id})
    for c in list(table.watchers):
        c.send("tableevent", {"id": table.id, "type": PARTY_START, "saved": table.hand.save(table.place_of(c))})
    auto(table)


@command("deal <table>: deals the hole cards once the blinds are in; each client gets its own")
def deal(args):
    table, h = hand_arg(args)
    if h.state != 3:
        raise ValueError("the blinds are not in")
    h.deal()
    for c in list(table.watchers):
        i = h.index(table.place_of(c))
        c.send("tableevent", {"id": table.id, "type": GAME_EVENT, "payload": game_event(2, cards=h.players[i].cards if i >= 0 else ())})
    status(table)


def street(args, count, kind, state, before):
    table, h = hand_arg(args)
    if h.state != before or h.move != -1:
        raise ValueError("the betting is not over")
    tell_table(table, {"type": GAME_EVENT, "payload": game_event(kind, cards=h.street(count, state))})
    auto(table)


@command("flop <table>: the flop, once the betting before it is over")
def flop(args):
    street(args, 3, 3, 7, 5)


@command("turn <table>: the turn")
def turn(args):
    street(args, 1, 4, 9, 7)


@command("river <table>: the river")
def river(args):
    street(args, 1, 5, 14, 9)


@command("showdown <table>: the showdown, once the last betting is over")
def showdown(args):
    table, h = hand_arg(args)
    if h.state not in BETTING or h.move != -1:
        raise ValueError("the betting is not over")
    h.showdown()
    tell_hand(table, game_event(7))


@command("open <table> <place>: the cards of the player at place are shown to everyone")
def open_(args):
    table, h = hand_arg(args)
    place = int(args[1])
    i = h.index(place)
    if i < 0 or not h.players[i].cards:
        raise ValueError("no cards at place %d" % place)
    h.players[i].open = True
    h.move = h.next(i, True)
    tell_table(table, {"type": GAME_EVENT, "place": place, "payload": game_event(6, cards=h.players[i].cards)})
    status(table)


@command("done <table>: the hands are done (the clients find the winners); the stacks go to the next party")
def done(args):
    table, h = hand_arg(args)
    h.done()
    for g in h.players:
        if g.place in table.players:
            table.chips[g.place] = g.cash
    tell_table(table, {"type": GAME_EVENT, "payload": game_event(8)})
    auto(table)


@command("blinds <table> <ms>: the time until the blinds go up (in a party)")
def blinds(args):
    table = hand_arg(args)[0]
    tell_table(table, {"type": GAME_EVENT, "payload": game_event(14, amount=int(args[1]))})


@command("place <table> <place> <rank> <win>: tells the player at place the place finished in and the win")
def place_(args):
    table = table_arg(args)
    c = table.client_at(int(args[1]))
    if c is None:
        raise ValueError("no client at place %s" % args[1])
    c.send("tableevent", {"id": table.id, "type": GAME_EVENT, "payload": game_event(16, int(args[2]), int(args[3]))})


@command("move <table> <place> <type> [amount]: a move of the player at place (amount: the cost it has now)")
def move(args):
    table, h = hand_arg(args)
    place, kind = int(args[1]), int(args[2])
    if h.move < 0 or h.players[h.move].place != place:
        raise ValueError("place %d is not to move" % place)
    play(table, place, kind, int(args[3]) if len(args) > 3 else h.cost(h.players[h.move], kind))
    auto(table)


def setting(name, args, to_all):
    table, place = table_arg(args), int(args[1])
    c = table.client_at(place)
    if not to_all and c is None:
        raise ValueError("no client at place %d" % place)
    attribute(table, place, name, args[2] == "on", None if to_all else c)
    auto(table)


@command("timeout <table> <place> on|off: the player at place timed out (or is back)")
def timeout(args):
    setting("timeOuted", args, True)


@command("autoblind <table> <place> on|off: the client at place has its blinds posted for it")
def autoblind(args):
    setting("autoBlind", args, False)


@command("automuck <table> <place> on|off: a hand the client at place wins unseen is mucked for it")
def automuck(args):
    setting("autoMuck", args, False)


@command("round <table> <n>: the round number")
def round_(args):
    table = table_arg(args)
    tell_table(table, {"type": ROUND, "number": Long(int(args[1]))})


@command("leave <table> <place>: the player at place leaves the seat")
def leave_(args):
    table, place = table_arg(args), int(args[1])
    leave(table.client_at(place), table, place)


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
        except IndexError:
            print("usage: " + entry[1].split(":")[0])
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
