/*
 * Sends three GET requests as soon as it is built, one for each ad piece, under the base address
 * read from a system property when it is constructed. Responses arrive on a network thread, and
 * only a status-200 body gets past that thread; the decoding and field writes all happen inside
 * the posted runnable. The runnable then calls Game.customAdLoaded with the same type code that
 * was passed to fetch, so the game can tell which piece just arrived. dispose frees the texture
 * only if the image actually arrived.
 */
package com.fenlavex.loy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Fetches the house ad: the promoted app's package name, a promo text and an image, each a plain
 * GET under one base address (the "loy.adserver" setting). Each piece that arrives is handed to
 * the game on the render thread; a failed request leaves that piece unloaded.
 */
public class Downloader {
	String packageName, promoText;
	TextureRegion customAdR;
	private Texture customAdT;
	private Game game;

	public Downloader(Game game){
		this.game = game;
		String base = System.getProperty("loy.adserver", "http://localhost:8000/");
		fetch(base + "package.txt", 1);
		fetch(base + "promo.txt", 2);
		fetch(base + "ad.png", 0);
	}

	// 0 = image, 1 = package, 2 = promo text, as in Game.customAdLoaded
	private void fetch(String url, final int type){
		HttpRequest request = new HttpRequest(HttpMethods.GET);
		request.setUrl(url);
		Gdx.net.sendHttpRequest(request, new HttpResponseListener(){
			public void handleHttpResponse(HttpResponse response){
				// Any status other than 200 returns early, so that piece stays null, the same as
				// when the request fails or is cancelled.
				if(response.getStatus().getStatusCode() != 200) return;
				final byte[] data = response.getResult();
				Gdx.app.postRunnable(new Runnable(){
					public void run(){
						if(type == 0){
							// The Pixmap decodes the image bytes on the render thread, where
							// Texture creation is allowed. It is freed straight after the Texture
							// is made from it.
							Pixmap pixmap = new Pixmap(data, 0, data.length);
							customAdT = new Texture(pixmap);
							pixmap.dispose();
							customAdR = new TextureRegion(customAdT);
						}
						else if(type == 1) packageName = new String(data).trim();
						else promoText = new String(data).trim();
						game.customAdLoaded(type);
					}
				});
			}
			public void failed(Throwable t){}
			public void cancelled(){}
		});
	}

	public void dispose(){
		if(customAdT != null) customAdT.dispose();
	}
}
