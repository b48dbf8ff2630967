/* Page side of the app's JS bridge (com.drabero.app.common.jsbridge).
   Java calls: jsbridge.initConfig(obj), jsbridge.callHandler(module, name, data),
   jsbridge.callHandlerForResult(id, module, name, data), jsbridge.callResult(id, result).
   The page calls window.__jsbridge: onJsBridgeInit(), onPageReady(), callHandler(module, name, data),
   callHandlerForResult(id, module, name, data), callResult(id, result). */
(function () {
  var seq = 0, waiting = {}, handlers = {};
  function native() { return window.__jsbridge; }
  function parse(s) { if (typeof s !== 'string') return s; try { return JSON.parse(s); } catch (e) { return s; } }
  window.jsbridge = {
    config: null,
    register: function (name, fn) { handlers[name] = fn; },
    /* page -> app; cb gets the app's answer parsed */
    call: function (name, data, cb) {
      var id = 'cb' + (++seq);
      if (cb) waiting[id] = cb;
      if (native()) native().callHandlerForResult(id, 'page', name, JSON.stringify(data || {}));
    },
    initConfig: function (cfg) {
      this.config = parse(cfg) || {};
      if (window.onConfig) window.onConfig(this.config);
      if (native()) native().onPageReady();
    },
    callHandler: function (module, name, data) { if (handlers[name]) handlers[name](parse(data)); },
    callHandlerForResult: function (id, module, name, data) {
      var r = handlers[name] ? handlers[name](parse(data)) : '';
      if (native()) native().callResult(id, r == null ? '' : (typeof r === 'string' ? r : JSON.stringify(r)));
    },
    callResult: function (id, result) {
      var cb = waiting[id];
      delete waiting[id];
      if (cb) cb(parse(result));
    }
  };
  window.addEventListener('load', function () { if (native()) native().onJsBridgeInit(); });
})();
