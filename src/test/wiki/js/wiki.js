// The stand-in site's page script; it names the autocomplete key the way the app scans for it.
var completePath = "/" + ("Complete?b=".concat(encodeURIComponent("st4nd1n"), "&q="));
