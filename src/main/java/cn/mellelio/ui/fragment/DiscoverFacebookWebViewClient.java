/*
 * Web view client that brackets each page load for the discover fragment: onPageStarted starts
 * polling, and onPageFinished or onReceivedError stops it. When AppHelper.checkHotEnabled() holds,
 * a finished page also gets the same download-button script that DiscoverFacebookChromeClient
 * injects at progress 100, but here without any URL check. Links are never loaded in place. Each
 * one is handed to AppHelper.openLink and sets the fragment's homeLoaded flag, which the chrome
 * client clears again after a full load.
 */
package cn.mellelio.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;
import cn.mellelio.utils.AppHelper;

class DiscoverFacebookWebViewClient extends WebViewClient {
    final DiscoverFacebookFragment discoverFacebookFragment;

    DiscoverFacebookWebViewClient( DiscoverFacebookFragment discoverFacebookFragment) {
        this.discoverFacebookFragment = discoverFacebookFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Unlike the chrome client, this path injects for whatever URL just finished, so a
        // matching page can receive the script from both callbacks. The marker class the script
        // checks keeps each container to one button.
        if (AppHelper.checkHotEnabled()) {
            // adds download buttons to the video posts of the page
            discoverFacebookFragment.webView.loadUrl("javascript:var mrgVide={startLoop:null,loop:true,clean:function(){console.log(\"margHide clean:\"+this.loop);clearInterval(this.loop)},init:function(){this.getTargetEl();console.log(\"yyyyyyyyyyyyyyyyyyyyyyyyyy this.loop =\");clearInterval(this.loop);var _this=this;this.loop=setInterval(function(){console.log(\"loop\");_this.getTargetEl()},3000)},judge:function(node){var fClass=node.getElementsByClassName(\"facebookDownloadVideo_demo\");if(fClass.length<=0){return true}return false},getUrl:function(dom){var _this=this;if(dom){var elVideo=dom;for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=elVideo[j].parentNode;var str=\"json:\"+json.videoID;if(parentD.className==\"_2--2\"){parentD=parentD.parentNode}if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");elDiv.setAttribute(\"dataSrc\",json.src);elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},download:function(sendMessage){var Message=JSON.stringify(sendMessage);console.log(\"sendMessage:\",sendMessage);if(window.Youtube){window.Youtube.facebookDownloadVideo(Message)}else{console.log(\"error can not find youtube\")}},getTargetEl:function(){var aDiv=document.getElementsByTagName(\"div\");this.getUrl(aDiv);this.finAgroup();return},GroupVideo:function(){var fClass=document.getElementsByClassName(\"_-_a _5t8z _kw0\");for(var i=0;i<fClass.length;i++){this.findA(fClass[i])}},elAddEvent:function(elDiv){_this=this;elDiv.onclick=function(e){target=e.target;var message={src:target.getAttribute(\"dataSrc\"),id:target.getAttribute(\"videoId\")};_this.download(message)}},finAgroup:function(){var elVideo=document.getElementsByTagName(\"a\");console.log(\"elVideo.length:\",elVideo.length);if(elVideo){for(var j=0;j<elVideo.length;j++){var currentDom=elVideo[j];console.log(\"1111111111111111111111111\");var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);console.log(\"222222222222222222222222\");if(json.videoID){console.log(\"3333333333333333333333\");var parentD=currentDom.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){console.log(\"44444444444444444444\");var elDiv=this.createDom(\"div\",\"download\");var href=currentDom.getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.style.bottom=\"0\";elDiv.style.right=\"2px\";elDiv.style.opacity=\"0.8\";elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(elDiv);this.elAddEvent(elDiv)}}}}}},findA:function(groupNode){var elVideo=groupNode.getElementsByTagName(\"a\");var _this=this;if(elVideo){for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=groupNode.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},buttonP:function(flag,inner){var el=document.createElement(flag);el.style.position=\"relative\";el.style.zIndex=20000;el.style.width=\"100%\";el.style.marginTop=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el},createDom:function(flag,inner){var el=document.createElement(flag);el.style.position=\"absolute\";el.style.zIndex=20000;el.style.background=\"#01a1ff\";el.style.width=\"80px\";el.style.right=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";el.style.color=\"#fff\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el}};mrgVide.init();");
        }
        // Runs after the optional injection and regardless of the hot check, closing the polling
        // opened in onPageStarted.
        discoverFacebookFragment.stopPolling();
        Logger.e("DiscoverFacebookFragment", "onPageFinished---url=" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start begins polling again. It runs until onPageFinished, onReceivedError or a
        // message handled by DiscoverFacebookHandler calls stopPolling.
        discoverFacebookFragment.startPolling();
        Logger.e("DiscoverFacebookFragment", "onPageStarted---url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Errors stop polling as well, so a failed load does not depend on onPageFinished to end
        // it.
        discoverFacebookFragment.stopPolling();
        Logger.error("DiscoverFacebookFragment", "onReceivedError---11------description=" + description + "--errorCode=" + errorCode);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.e("DiscoverFacebookFragment", "shouldOverrideUrlLoading---url=" + url);
        discoverFacebookFragment.homeLoaded = true;
        AppHelper.openLink(view, url);
        return true;
    }
}
