#!/usr/bin/env python3
"""Stand-in for the recipe server that the app calls at <base URL>apis/*.php.

It answers the app's POST forms from data.json beside this file: pages of dishes and videos
(newest or most viewed first, by category, by keyword, by a list of ids), the categories, one
dish's details (counting a view) and a video's views. It serves the images under uploads/ and
categories/ beside it. Views are counted in memory, for as long as it runs.

Start: python3 stubs/server.py [port]   (8765 by default, the port of the build's base.url)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
CATEGORY_NAMES = {c['id']: c['name'] for c in DATA['categories']}
LOCK = threading.Lock()


def dish_row(dish):
    return {'id': dish['id'], 'cid': dish['cid'], 'category_name': CATEGORY_NAMES[dish['cid']],
            'name': dish['name'], 'image': dish['image'], 'type': dish['type'],
            'views': str(dish['views'])}


def dish_details(dish):
    row = dish_row(dish)
    for field in ('cuisine', 'people', 'time', 'calory', 'ingredients', 'method'):
        row[field] = dish[field]
    return row


def video_row(video):
    row = dict(video, views=str(video['views']))
    row['category_name'] = CATEGORY_NAMES[video['cid']]
    return row


def newest(rows):
    return sorted(rows, key=lambda r: (r['date'], int(r['id'])), reverse=True)


def most_viewed(rows):
    return sorted(rows, key=lambda r: (r['views'], int(r['id'])), reverse=True)


def of_type(rows, form):
    """type 0 (or none) keeps every dish; 1 keeps the veg ones, 2 the others."""
    wanted = form.get('type', '0')
    return [r for r in rows if wanted in ('', '0') or r['type'] == wanted]


def by_ids(rows, form):
    """The rows whose ids are in the comma-separated ids field, in that order."""
    index = {r['id']: r for r in rows}
    return [index[i] for i in form.get('ids', '').split(',') if i in index]


def page(rows, form):
    start = int(form.get('start') or 0)
    limit = int(form.get('limit') or len(rows))
    return rows[start:start + limit]


def listing(key, rows, convert):
    """A page of rows, or null once nothing is left."""
    return {'status': 'success', key: [convert(r) for r in rows] or None}


def dishes(rows):
    return listing('dishes', rows, dish_row)


def videos(rows):
    return listing('videos', rows, video_row)


def in_category(rows, form):
    return [r for r in rows if r['cid'] == form.get('cid') or r['cid'] == form.get('id')]


def latest(form, base):
    reply = dishes(page(newest(of_type(DATA['dishes'], form)), form))
    reply['ad_link'] = DATA['ad']['link']
    reply['ad_image'] = base + 'uploads/' + DATA['ad']['image']
    return reply


def category_dishes(form, base):
    rows = of_type(in_category(DATA['dishes'], form), form)
    return dishes(page(most_viewed(rows) if form.get('order') == 'views' else newest(rows), form))


def search(form, base):
    keyword = form.get('keyword', '').strip().lower()
    return dishes(page(newest([d for d in DATA['dishes'] if keyword in d['name'].lower()]), form))


def recipe_details(form, base):
    with LOCK:
        found = [d for d in DATA['dishes'] if d['id'] == form.get('id')]
        for dish in found:
            dish['views'] += 1
    return {'status': 'success', 'dish': [dish_details(d) for d in found] or None}


def add_video_view(form, base):
    with LOCK:
        found = [v for v in DATA['videos'] if v['id'] == form.get('id')]
        for video in found:
            video['views'] += 1
    if not found:
        return {'status': 'error', 'message': 'no such video'}
    return {'status': 'success', 'views': str(found[0]['views'])}


APIS = {
    'latest.php': latest,
    'trending.php': lambda form, base: dishes(page(most_viewed(of_type(DATA['dishes'], form)), form)),
    'categories.php': lambda form, base: {'status': 'success', 'categories': [
        {'id': c['id'], 'name': c['name'], 'image': c['image']} for c in DATA['categories']]},
    'category_dishes.php': category_dishes,
    'getrecipedetails.php': recipe_details,
    'recents.php': lambda form, base: dishes(by_ids(DATA['dishes'], form)),
    'search.php': search,
    'latest_videos.php': lambda form, base: videos(page(newest(DATA['videos']), form)),
    'trending_videos.php': lambda form, base: videos(page(most_viewed(DATA['videos']), form)),
    'category_videos.php': lambda form, base: videos(page(newest(in_category(DATA['videos'], form)), form)),
    'recent_videos.php': lambda form, base: videos(by_ids(DATA['videos'], form)),
    'addVideoView.php': add_video_view,
}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlparse(self.path).path.lstrip('/')
        folder, _, name = path.partition('/')
        file = os.path.join(HERE, folder, os.path.basename(name))
        if folder in ('uploads', 'categories') and os.path.isfile(file):
            with open(file, 'rb') as f:
                self.send(200, f.read(), 'image/png')
        else:
            self.send(404, b'not found', 'text/plain')

    def do_POST(self):
        path = urlparse(self.path).path.lstrip('/')
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'),
                                               keep_blank_values=True).items()}
        api = APIS.get(path[len('apis/'):]) if path.startswith('apis/') else None
        if api is None:
            self.send(404, b'{"status":"error","message":"no such api"}', 'application/json')
            return
        base = 'http://%s/' % self.headers.get('Host', 'localhost')
        self.send(200, json.dumps(api(form, base)).encode('utf-8'), 'application/json')

    def log_message(self, format, *args):
        sys.stderr.write('stub server: %s\n' % (format % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('serving on port %d' % port, flush=True)
    server.serve_forever()
