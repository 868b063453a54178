package com.evmevex.freevideo.c;

/**
 * The script the browser runs on every loaded page to report its videos to the "set"
 * JavaScript interface (MainActivity_App.onVSI / onVSSI).
 */
public class VideoScript {

    /**
     * A javascript: URL. For each video element of the page (and of same-origin frames) it
     * calls set.onVSI(config, title, url) with config = {"src":"<the video's address>"}, and
     * set.onVSSI the same way for each of the video's source children (the stream/blob case,
     * where the element itself has no plain address). title and url are those of the document
     * holding the video, so the app can fetch that page.
     */
    public static String reportVideos() {
        return "javascript:(function () {"
                + "  function report(doc) {"
                + "    var videos = doc.getElementsByTagName('video');"
                + "    for (var i = 0; i < videos.length; i++) {"
                + "      var v = videos[i];"
                + "      var src = v.currentSrc || v.src;"
                + "      if (src) { set.onVSI(JSON.stringify({src: src}), doc.title, doc.location.href); }"
                + "      var sources = v.getElementsByTagName('source');"
                + "      for (var j = 0; j < sources.length; j++) {"
                + "        if (sources[j].src) { set.onVSSI(JSON.stringify({src: sources[j].src, type: sources[j].type}), doc.title, doc.location.href); }"
                + "      }"
                + "    }"
                + "  }"
                + "  report(document);"
                + "  var frames = document.getElementsByTagName('iframe');"
                + "  for (var k = 0; k < frames.length; k++) {"
                + "    try { if (frames[k].contentDocument) { report(frames[k].contentDocument); } } catch (e) { }"
                + "  }"
                + "})()";
    }
}
