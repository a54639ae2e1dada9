var pb = {
  call: function (obj, fn) { var o = window[obj]; if (!o || !o[fn]) return null;
    return o[fn].apply(o, Array.prototype.slice.call(arguments, 2)); },
  send: function (key, value) { pb.call('pbESYS', 'sendMessageToNative', key, value); },
  toast: function (text) { pb.send('Pbkey_H5_Toast_Message', text); },
  param: function (name) { var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.href);
    return m ? decodeURIComponent(m[1]) : ''; },
  parse: function (s) { try { return JSON.parse(s); } catch (e) { return null; } },
  rows: function (data) { if (!data) return [];
    if (Array.isArray(data)) return data;
    for (var k in data) { if (Array.isArray(data[k])) return data[k]; }
    return [data]; },
  table: function (el, rows) { el.innerHTML = '';
    if (!rows.length) { el.innerHTML = '<p class="empty">暂无数据</p>'; return; }
    var keys = Object.keys(rows[0]), t = document.createElement('table'), h = '<tr>';
    keys.forEach(function (k) { h += '<th>' + k + '</th>'; }); t.innerHTML = h + '</tr>';
    rows.forEach(function (r) { var tr = document.createElement('tr');
      keys.forEach(function (k) { var td = document.createElement('td'); td.textContent = r[k]; tr.appendChild(td); });
      t.appendChild(tr); });
    el.appendChild(t); },
  cid: function () { var c = parseInt(pb.param('cid'), 10); if (!isNaN(c)) return c;
    var list = pb.rows(pb.parse(pb.call('pbEWT', 'wtGetLoginList') || ''));
    for (var i = 0; i < list.length; i++) for (var k in list[i]) if (/^cid$/i.test(k)) return parseInt(list[i][k], 10);
    return 0; },
  onData: null
};
function callback(s) { if (pb.onData) pb.onData(pb.parse(s) || s); }
function backCallback(s) { history.length > 1 ? history.back() : null; }
function reload() { location.reload(); }
function refresh() { if (pb.refresh) pb.refresh(); }
function doShow(shown) { if (shown == 1 && pb.refresh) pb.refresh(); }
