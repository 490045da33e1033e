#!/usr/bin/env python3
"""Rewrites a jar's support-library class names to their AndroidX ones, in place (what Gradle's
Jetifier does for an AAR built against the support library, such as SmartRefreshLayout 2.x).
Only the names below are mapped; a jar without them is left as it is.
usage: jetify.py CLASSES.jar"""
import struct, sys, zipfile

MAP = [  # longest prefixes first
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
    (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    # The app has no material library, so the kernel's CoordinatorLayout hook (DesignUtil, which
    # catches its own failure) never finds one; its listener type becomes a plain one so that the
    # class still passes the JVM's verifier.
    (b'android/support/design/widget/AppBarLayout$OnOffsetChangedListener', b'java/util/EventListener'),
    (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
    (b'android/support/v4/view/', b'androidx/core/view/'),
    (b'android/support/v4/content/', b'androidx/core/content/'),
    (b'android/support/annotation/', b'androidx/annotation/'),
]

# bytes of each other constant-pool entry, by tag
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5,
         19: 3, 20: 3}


def mapped(data):
    return any(old in data for old, _ in MAP)


def rename(text):
    for old, new in MAP:
        text = text.replace(old, new)
    return text


def jetify_class(data):
    """Renames inside the CONSTANT_Utf8 entries of the constant pool; the rest is copied."""
    count = struct.unpack_from('>H', data, 8)[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from('>H', data, pos + 1)[0]
            text = rename(data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[pos:pos + size])
            pos += size
        i += 2 if tag in (5, 6) else 1  # a long or a double takes two entries
    out.append(data[pos:])
    return b''.join(out)


def main(path):
    with zipfile.ZipFile(path) as jar:
        entries = [(info, jar.read(info)) for info in jar.infolist()]
    if not any(mapped(data) for _, data in entries):
        return
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as jar:
        for info, data in entries:
            if info.filename.endswith('.class') and mapped(data):
                data = jetify_class(data)
            jar.writestr(info, data)


if __name__ == '__main__':
    main(sys.argv[1])
