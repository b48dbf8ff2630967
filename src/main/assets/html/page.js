/* Renders the detail pages from the config the app passes to jsbridge.initConfig. */
(function () {
  var $ = function (id) { return document.getElementById(id); };
  function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) {
    return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c]; }); }
  function el(tag, cls, html) { var e = document.createElement(tag); if (cls) e.className = cls; if (html != null) e.innerHTML = html; return e; }
  function btn(text, fn) { var b = el('button', 'btn', esc(text)); b.onclick = fn; return b; }
  var comments = {offset: 0, pagesize: 10, total: 0};

  function commentRow(c) {
    var row = el('div', 'comment');
    row.appendChild(el('div', 'who', esc(c.anonymity ? '匿名' : c.nickname) + ' <span class="date">' + esc(c.commentDate) + '</span>'));
    row.appendChild(el('div', 'text', esc(c.comment_content)));
    var praise = btn((c.is_praise ? '已赞 ' : '赞 ') + (c.praise || 0), function () {
      jsbridge.call('upvoteComment', {comment_id: c.comment_id, is_praise: !!c.is_praise}, function (r) {
        if (r && r.is_praise !== undefined) {
          c.praise = (c.praise || 0) + (r.is_praise ? 1 : -1); c.is_praise = r.is_praise;
          praise.textContent = (c.is_praise ? '已赞 ' : '赞 ') + c.praise;
        }
      });
    });
    row.appendChild(praise);
    if (window.PAGE === 'comment') {
      if (!c.anonymity) row.firstChild.onclick = function () { jsbridge.call('readUserinfo', {uid: c.uid}); };
      row.appendChild(btn('回复', function () {
        jsbridge.call('writeReply', {comment_id: c.comment_id, to_uid: c.uid, main_comment_id: c.comment_id, content: c.comment_content});
      }));
      var rc = c.reply_comments || {};
      var replies = el('div', 'replies');
      (rc.items || []).forEach(function (r) { replies.appendChild(el('div', 'reply', esc(r.nickname) + ': ' + esc(r.comment_content))); });
      row.appendChild(replies);
      if (rc.hasmore) row.appendChild(btn('全部回复', function () {
        jsbridge.call('commentAllReply', {comment_id: c.comment_id}, function (r) {
          replies.innerHTML = '';
          ((r && r.reply_comments) || []).forEach(function (x) { replies.appendChild(el('div', 'reply', esc(x.nickname) + ': ' + esc(x.comment_content))); });
        });
      }));
    }
    return row;
  }

  function showComments(list, append) {
    var box = $('comments');
    if (!append) box.innerHTML = '';
    (list || []).forEach(function (c) { box.appendChild(commentRow(c)); });
    if (!box.children.length) box.appendChild(el('div', 'empty', '暂无评论'));
  }

  function showList(box, data, type) {
    ((data && data.items) || []).forEach(function (it) {
      var row = el('div', 'item');
      var img = it.post_image || it.thumb || it.photo || it.url;
      if (img) { var i = el('img'); i.src = img; row.appendChild(i); }
      row.appendChild(el('div', 'text', esc(it.post_title || it.title || it.name || it.post_id || it.id)));
      row.onclick = function () { jsbridge.call(type === 1 ? 'clickAritistItem' : 'clickPubItem', it); };
      box.appendChild(row);
    });
  }

  window.onConfig = function (cfg) {
    if (cfg.themeVersion === 'NIGHT') document.body.className = 'night';
    var d = cfg.articleDetail || cfg.videoDetail || cfg.personDetail || {};
    $('title').textContent = d.post_title || d.video_title || d.name || '';
    $('meta').textContent = [d.author, d.post_date, d.lifetime, d.city, d.medium].filter(function (x) { return x; }).join('  ');
    var content = $('content');
    content.innerHTML = d.post_content || esc(d.video_intro || d.intro || '');
    if (d.photo) { var p = el('img'); p.src = d.photo; content.insertBefore(p, content.firstChild); }
    Array.prototype.forEach.call(content.getElementsByTagName('img'), function (img) {
      img.onclick = function () {
        if (d.smeta && d.smeta.length) jsbridge.call('galleryClick', {url: img.src, smeta: JSON.stringify(d.smeta)});
        else jsbridge.call('imageDidClick', {url: img.src});
      };
    });
    Array.prototype.forEach.call(content.getElementsByTagName('a'), function (a) {
      a.onclick = function (e) { e.preventDefault(); jsbridge.call('loadUrl', {url: a.href.replace(/%/g, '`~1*'), title: a.textContent}); };
    });
    var extra = $('extra');
    (d.correlation || []).forEach(function (v) {
      var row = el('div', 'item', esc(v.video_title || v.title || v.video_id));
      row.onclick = function () { jsbridge.call('correlationVideoClick', {video_id: v.video_id, video: v.video || ''}); };
      extra.appendChild(row);
    });
    if (cfg.personDetail) {
      var list = el('div', 'list'), seg = 1, offset = +(d.workData && d.workData.offset) || 0;
      [['作品', 1], ['资讯', 2], ['文章', 3]].forEach(function (s) {
        extra.appendChild(btn(s[0], function () {
          seg = s[1]; offset = 0;
          jsbridge.call('clickAritistSegment', {type: seg}, function (r) { list.innerHTML = ''; showList(list, r, seg); offset = +(r && r.offset) || 0; });
        }));
      });
      extra.appendChild(list);
      showList(list, d.workData, 1);
      extra.appendChild(btn('更多', function () {
        jsbridge.call('loadMoreData', {type: seg, offset: offset}, function (r) { showList(list, r, seg); offset = +(r && r.offset) || offset; });
      }));
    }
    if (d.is_collect !== undefined || window.PAGE === 'comment') {
      var liked = false;
      extra.appendChild(btn('点赞', function () {
        jsbridge.call('upvoteArticle', {is_praise: liked}, function (r) { if (r && r.is_praise !== undefined) liked = r.is_praise; });
      }));
    }
    var paged = cfg.comments;
    if (paged && paged.items) {
      comments = {offset: +paged.offset || 0, pagesize: +paged.pagesize || 10, total: +paged.total || 0};
      showComments(paged.items);
      $('more').appendChild(btn('加载更多评论', function () {
        jsbridge.call('loadMoreComment', {offset: comments.offset, pagesize: comments.pagesize}, function (r) {
          if (!r) return;
          comments.offset = +r.offset || comments.offset;
          showComments(r.items, true);
        });
      }));
    } else {
      showComments((cfg.hotComments && cfg.hotComments.items) || []);
      $('more').appendChild(btn('查看全部评论', function () { jsbridge.call('hotCommentClick', {}); }));
    }
  };

  /* the app sends a comment the user just wrote */
  jsbridge.register('writeComment', function (c) {
    var box = $('comments');
    var empty = box.querySelector('.empty');
    if (empty) box.removeChild(empty);
    box.insertBefore(commentRow(typeof c === 'object' ? c : {comment_content: c}), box.firstChild);
    return '';
  });
})();
