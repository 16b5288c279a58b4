#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and completes values/ids.xml) from the in-tree R copies
and id holders: one <public> line for each resource that exists under res/ and has a number there.
Run from the project root after adding or removing resources: python3 tools/genpublic.py"""
import os, re, sys, glob
root = sys.argv[1] if len(sys.argv) > 1 else '.'
J = os.path.join(root, 'src/main/java')
COPIES = ['com/solnorix/commons/R.java','com/solnorix/commons/push/R.java','com/solnorix/host/impl/R.java',
 'com/solnorix/picture/R.java','com/solnorix/mapapi/R.java','com/solnorix/downloader/R.java',
 'com/solnorix/imageloader/R.java','com/beltetia/wllocation/R.java']
HOLDERS = ['com/solnorix/resources/AppResourceIds.java','com/solnorix/websupport/ResourceIds.java',
 'com/solnorix/dialog/DialogRes.java','com/solnorix/common/wiget/WidgetResources.java',
 'com/solnorix/popup/ResourceIds.java','com/solnorix/plugin/sdk/Resources2.java']
FIELD = re.compile(r'public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')
CLS = re.compile(r'static\s+final\s+class\s+(\w+)')
ids = {}      # (type, field) -> id
bytetype = {}
def scan(path, copy):
    cur = None
    for line in open(os.path.join(J, path), encoding='utf-8'):
        m = CLS.search(line)
        if m: cur = m.group(1); continue
        m = FIELD.search(line)
        if not m or cur is None or cur == 'styleable' or cur == 'Styleable': continue
        v = int(m.group(2), 0)
        if v >> 24 != 0x7f: continue
        tb = (v >> 16) & 0xff
        if copy:
            bytetype.setdefault(tb, cur)
            t = cur
        else:
            t = bytetype.get(tb)
            if t is None: print('unknown type byte', hex(v), path, m.group(1), file=sys.stderr); continue
        k = (t, m.group(1))
        if k in ids and ids[k] != v: print('conflict', k, hex(ids[k]), hex(v), path, file=sys.stderr); continue
        ids[k] = v
for p in COPIES: scan(p, True)
for p in HOLDERS: scan(p, False)
R = os.path.join(root, 'src/main/res')
have = set()
VALTYPES = {'string':'string','color':'color','dimen':'dimen','style':'style','array':'array','string-array':'array',
 'integer-array':'array','bool':'bool','integer':'integer','plurals':'plurals','drawable':'drawable','fraction':'fraction'}
idsxml = os.path.join(R, 'values/ids.xml')
used_ids = set()
for d in sorted(os.listdir(R)):
    base = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(R, d))):
        path = os.path.join(R, d, f)
        if base == 'values':
            if f == 'public.xml': continue
            txt = open(path, encoding='utf-8').read()
            for m in re.finditer(r'<(\w[\w-]*)\s+[^>]*?name="([^"]+)"[^>]*?>', txt):
                tag, name = m.group(1), m.group(2)
                if tag == 'item':
                    t = re.search(r'type="(\w+)"', m.group(0))
                    if t: have.add((t.group(1), name))
                elif tag == 'attr':
                    if not name.startswith('android:'): have.add(('attr', name))
                elif tag in VALTYPES: have.add((VALTYPES[tag], name))
        else:
            have.add((base, f.split('.')[0]))
            if f.endswith('.xml'):
                txt = open(path, encoding='utf-8').read()
                for m in re.finditer(r'@\+id/(\w+)', txt): used_ids.add(m.group(1))
# pinned ids declared only as @+id go to ids.xml
declared = set(n for (t, n) in have if t == 'id')
add = sorted(n for n in used_ids if ('id', n) in ids and n not in declared)
if add:
    old = open(idsxml, encoding='utf-8').read() if os.path.exists(idsxml) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    old = old.replace('</resources>', ''.join('    <item type="id" name="%s"/>\n' % n for n in add) + '</resources>')
    open(idsxml, 'w', encoding='utf-8').write(old)
    for n in add: have.add(('id', n))
for n in used_ids: have.add(('id', n))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
taken = {}
for (t, name) in sorted(have):
    v = ids.get((t, name.replace('.', '_')))
    if v is None: continue
    if v in taken: print('id used twice', hex(v), taken[v], (t, name), file=sys.stderr); continue
    taken[v] = (t, name)
    out.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, name, v))
out.append('</resources>')
open(os.path.join(R, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
print('public.xml: %d pinned of %d resources' % (len(out) - 3, len(have)), file=sys.stderr)
