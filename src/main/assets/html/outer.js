// Runs in the visible page (bridge "viewerapp"): reports the page to the app and carries out its commands.
var autocompleteSeq = 0;

function headings() { return [].slice.call(document.querySelectorAll('h2[id],h3[id],h4[id],h5[id],h6[id]')); }

// A footnote is an element with id "fn-N" whose first child is its label; images go out as <wvi>URL<img src="URL"></wvi>
function footnote(id) {
    var body = document.getElementById(id).cloneNode(true);
    var label = body.removeChild(body.firstElementChild).textContent;
    var raw = body.innerHTML.trim(), text = body.textContent.trim();
    [].forEach.call(body.querySelectorAll('img'), function (img) { img.outerHTML = '<wvi>' + img.src + '<img src="' + img.src + '"></wvi>'; });
    return { id: id, text: label, title: text, raw: raw, html: body.innerHTML.trim(), katex: !!body.querySelector('.katex') };
}

function scrollToId(id) { var e = document.getElementById(id); if (e) e.scrollIntoView(); }

function onLoadResource() {
    var h1 = document.querySelector('h1');
    viewerapp.onTitle(h1 ? h1.textContent.trim() : document.title);
    viewerapp.clearFootnote();
    viewerapp.onToc(JSON.stringify(headings().map(function (h) { return { href: '#' + h.id, title: h.textContent.trim(), depth: h.tagName[1] - 2 }; })),
        JSON.stringify([].map.call(document.querySelectorAll('[id^="fn-"]'), function (e) { var f = footnote(e.id); return { id: f.id, text: f.text, title: f.title }; })));
    viewerapp.passLoadedResource([].map.call(document.querySelectorAll('link[rel=stylesheet]'), function (l) { return l.href; }).join('|'), '', location.href);
    // The app's display flags: room for the sliding header, no text shadow in tables, no table colours in dark mode
    var style = document.getElementById('viewerapp-style') || document.head.appendChild(document.createElement('style'));
    style.id = 'viewerapp-style';
    style.textContent = (viewerapp.fixHeader() ? '' : 'body { padding-top: 56px !important; }')
        + (viewerapp.dropTextShadowInDarkTable() ? 'table, table * { text-shadow: none !important; }' : '')
        + (viewerapp.clearTableBG() ? 'table, table * { background-color: transparent !important; }' : '');
    var scroll = /^#scroll-(\d+)$/.exec(location.hash);
    if (scroll) viewerapp.scrollCallback(+scroll[1]);
}

document.addEventListener('click', function (e) {
    var ref = e.target.closest('a[href^="#fn-"]'), media = e.target.closest('img,video');
    if (ref) {
        e.preventDefault();
        goFootnote(ref.getAttribute('href').substring(1), true);
    } else if (media) {
        e.preventDefault();
        var video = media.tagName == 'VIDEO', rect = media.getBoundingClientRect();
        viewerapp.showImage(video ? media.poster : media.src, video ? media.currentSrc || media.src : '', media.alt || '', rect.width, rect.height);
    }
}, true);

function goTop() { scrollTo(0, 0); }
function goBottom() { scrollTo(0, document.documentElement.scrollHeight); }
function goNextHeading() { var h = headings().find(function (h) { return h.getBoundingClientRect().top > 1; }); if (h) h.scrollIntoView(); }
function goPrevHeading() { var h = headings().reverse().find(function (h) { return h.getBoundingClientRect().top < -1; }); if (h) h.scrollIntoView(); }
function goHeading(id) { scrollToId(id); }
function goFootnoteAnchor(id) { scrollToId(id); }
function goFootnote(id, pop) {
    if (!pop) return scrollToId(id);
    var f = footnote(id);
    viewerapp.showFootnote(f.html, f.raw, '#' + id, f.katex);
}

// Navigation goes through the app's URL routing (shouldOverrideUrlLoading), which loads the page in the inner view
function goViewerWord(word, fragment) { location.href = '/w/' + word + (fragment ? '#' + fragment : ''); }
function goViewerSearch(word) { location.href = '/search/' + word; }
function goViewerRandom() { location.href = '/random'; }
function goViewerBacklink() { location.href = '/backlink/' + location.pathname.substring(3); }

function autocomplete() {
    var seq = ++autocompleteSeq, word = viewerapp.takeAutocompleteWord();
    if (!word) return;
    fetch('/Complete?q=' + encodeURIComponent(word)).then(function (r) { return r.text(); })
        .then(function (json) { if (seq == autocompleteSeq) viewerapp.onAutocomplete(json); });
}
function stopAutocomplete() { autocompleteSeq++; }
function recentChanged() {
    fetch('/RecentChanges.json').then(function (r) { return r.text(); }).then(function (json) { viewerapp.onRecentChange(json); });
}
