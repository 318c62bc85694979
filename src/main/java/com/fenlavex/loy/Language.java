/*
 * Selects one set of nine UI and notification strings from a language code given to the
 * constructor. The code is checked with substring tests in a fixed order (pt, es, ru, pl), and
 * anything else falls back to English. The chosen strings are stored in package-private fields.
 * Other classes in the package read those fields directly once the object is built. There are no
 * getters and no later changes, so a different language needs a new instance.
 */
package com.fenlavex.loy;

public class Language {
	/**
	 * Every branch below assigns all nine of these fields, so none is left null whichever branch
	 * runs. Each is written once, in the constructor.
	 */
	String rate_game, like_fb, name_pet, exit, notif_hunger, notif_energy, notif_fun, notif_health, enable_sound;
	
	/**
	 * Matching uses contains rather than equality, so a code anywhere in the string selects its
	 * branch. For example, "pt_BR" and "pt-PT" both pick the first branch. A null argument throws
	 * NullPointerException at the first contains call. An empty string matches nothing and gets
	 * the English default.
	 */
	public Language(String language){
		// The order of these tests decides overlaps. A string holding two codes, such as "es_pt",
		// takes the earliest branch tested, which here is the pt one.
		if(language.contains("pt")) {
			rate_game = "Gostaria de classificar este jogo? Significaria muito para n\u00c3\u00b3s, que o desenvolveu!";
			like_fb = "Como a nossa p\u00c3\u00a1gina no Facebook e voc\u00c3\u00aa receber\u00c3\u00a1 300 moedas!";
			name_pet = "O que voc\u00c3\u00aa gostaria de chamar seu animal de estima\u00c3\u00a7\u00c3\u00a3o? (M\u00c3\u00a1ximo de 10 caracteres)";
			exit = "Gostaria de sair do jogo? Todo o progresso ser\u00c3\u00a1 salvo";
			
			// The notif_ strings have no subject and begin with a space or an escaped leading
			// character. They read as the tail of a sentence that another string is placed in
			// front of.
			notif_hunger = " est\u00c3\u00a1 com fome!";
			notif_energy = " est\u00c3\u00a1 com sono!";
			notif_fun = " est\u00c3\u00a1 entediado!";
			notif_health = " est\u00c3\u00a1 doente!";
			
			enable_sound = "O som \u00c3\u00a9 desativado. Gostaria de ativar o som?";
		}
		else if(language.contains("es")) {
			rate_game = "\u00c2\u00bfDesea puntuar este juego? Significar\u00c3\u00ada mucho para nosotros que lo desarroll\u00c3\u00b3?";
			like_fb = "Al igual que nuestra p\u00c3\u00a1gina de Facebook y recibir\u00c3\u00a1 300 monedas!";
			name_pet = "\u00c2\u00bfQu\u00c3\u00a9 le gustar\u00c3\u00ada llamar a su mascota? (M\u00c3\u00a1x. 10 caracteres)";
			exit = "\u00c2\u00bfQuieres salir del juego? Se guardar\u00c3\u00a1n todos los avances";
			
			notif_hunger = "\u00c2\u00a0tiene hambre!";
			notif_energy = "\u00c2\u00a0es so\u00c3\u00b1oliento!";
			notif_fun = " se aburre!";
			notif_health = "\u00c2\u00a0est\u00c3\u00a1 enfermo!";
			
			enable_sound = "El sonido se desactiva. \u00c2\u00bfLe gustar\u00c3\u00ada que el sonido?";
		}
		else if(language.contains("ru")) {
			rate_game = "\u00d0\u017e\u00d1\u2020\u00d0\u00b5\u00d0\u00bd\u00d0\u00b8\u00d1\u201a\u00d1\u0152 \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d1\u0192? \u00d0\u2019\u00d0\u00b0\u00d1\u02c6\u00d0\u00b0 \u00d0\u00be\u00d1\u2020\u00d0\u00b5\u00d0\u00bd\u00d0\u00ba\u00d0\u00b0 \u00d0\u00be\u00d1\u2021\u00d0\u00b5\u00d0\u00bd\u00d1\u0152 \u00d0\u00b2\u00d0\u00b0\u00d0\u00b6\u00d0\u00bd\u00d0\u00b0 \u00d0\u00b4\u00d0\u00bb\u00d1\ufffd \u00d0\u00bd\u00d0\u00b0\u00d1\ufffd!";
			like_fb = "\u00d0\u0161\u00d0\u00b0\u00d0\u00ba \u00d0\u00bc\u00d0\u00b5\u00d0\u00bd\u00d0\u00b5\u00d0\u00b4\u00d0\u00b6\u00d0\u00b5\u00d1\u20ac\u00d0\u00be\u00d0\u00b2 \u00d0\u00b2 \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d1\u0192 \u00d0\u00b8 \u00d0\u00b2\u00d1\u2039 \u00d0\u00bf\u00d0\u00be\u00d0\u00bb\u00d1\u0192\u00d1\u2021\u00d0\u00b8\u00d1\u201a\u00d0\u00b5 300 \u00d0\u00bc\u00d0\u00be\u00d0\u00bd\u00d0\u00b5\u00d1\u201a!";
			name_pet = "\u00d0\u0161\u00d0\u00b0\u00d0\u00ba \u00d0\u00b1\u00d1\u2039 \u00d1\u201a\u00d1\u2039 \u00d1\u2026\u00d0\u00be\u00d1\u201a\u00d0\u00b5\u00d0\u00bb \u00d0\u00bd\u00d0\u00b0\u00d0\u00b7\u00d0\u00b2\u00d0\u00b0\u00d1\u201a\u00d1\u0152 \u00d1\ufffd\u00d0\u00b2\u00d0\u00be\u00d0\u00b5\u00d0\u00b3\u00d0\u00be \u00d0\u00bf\u00d0\u00b8\u00d1\u201a\u00d0\u00be\u00d0\u00bc\u00d1\u2020\u00d0\u00b0? (\u00d0\u00bc\u00d0\u00b0\u00d0\u00ba\u00d1\ufffd\u00d0\u00b8\u00d0\u00bc\u00d1\u0192\u00d0\u00bc 10 \u00d0\u00b1\u00d1\u0192\u00d0\u00ba\u00d0\u00b2)";
			exit = "\u00d0\u2019\u00d1\u2039\u00d0\u00b9\u00d1\u201a\u00d0\u00b8 \u00d0\u00b8\u00d0\u00b7 \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d1\u2039? \u00d0\u0178\u00d1\u20ac\u00d0\u00be\u00d0\u00b3\u00d1\u20ac\u00d0\u00b5\u00d1\ufffd\u00d1\ufffd \u00d0\u00b1\u00d1\u0192\u00d0\u00b4\u00d0\u00b5\u00d1\u201a \u00d1\ufffd\u00d0\u00be\u00d1\u2026\u00d1\u20ac\u00d0\u00b0\u00d0\u00bd\u00d0\u00b5\u00d0\u00bd.";
			
			notif_hunger = " \u00d0\u201c\u00d0\u00be\u00d0\u00bb\u00d0\u00be\u00d0\u00b4\u00d0\u00bd\u00d1\u2039\u00d0\u00b9!";
			notif_energy = " \u00d0\u00a1\u00d0\u00be\u00d0\u00bd\u00d0\u00bd\u00d1\u2039\u00d0\u00b9!";
			notif_fun = " \u00d0\u2014\u00d0\u00b0\u00d1\ufffd\u00d0\u00ba\u00d1\u0192\u00d1\u2021\u00d0\u00b0\u00d0\u00bb!";
			notif_health = " \u00d0\u2018\u00d0\u00be\u00d0\u00bb\u00d0\u00b5\u00d0\u00bd!";
			
			enable_sound = "\u00d0\u2014\u00d0\u00b2\u00d1\u0192\u00d0\u00ba \u00d0\u00b2\u00d1\u2039\u00d0\u00ba\u00d0\u00bb\u00d1\u017d\u00d1\u2021\u00d0\u00b5\u00d0\u00bd. \u00d0\u2019\u00d0\u00ba\u00d0\u00bb\u00d1\u017d\u00d1\u2021\u00d0\u00b8\u00d1\u201a\u00d1\u0152 \u00d0\u00b7\u00d0\u00b2\u00d1\u0192\u00d0\u00ba?";
		}
		else if(language.contains("pl")) {
			rate_game = "Chcesz oceni\u00c4\u2021 t\u00c4\u2122 gr\u00c4\u2122? Oznacza\u00c5\u201aoby to du\u00c5\u00bco dla nas, kt\u00c3\u00b3rzy rozwini\u00c4\u2122tych to!";
			like_fb = "Jak naszej stronie na Facebooku, a otrzymasz 300 monet!";
			name_pet = "Co chcesz zadzwoni\u00c4\u2021 zwierzaka? (Maks. 10 znak\u00c3\u00b3w)";
			exit = "Czy chcesz wyj\u00c5\u203a\u00c4\u2021 z gry? Wszystkie post\u00c4\u2122py b\u00c4\u2122d\u00c4\u2026 zapisywane";
			
			notif_hunger = " jest g\u00c5\u201aodny!";
			notif_energy = "\u00c2\u00a0jest Sleepy!";
			notif_fun = " nudzi!";
			notif_health = "\u00c2\u00a0jest chory!";
			
			enable_sound = "D\u00c5\u00bawi\u00c4\u2122k jest wy\u00c5\u201a\u00c4\u2026czony. Chcesz w\u00c5\u201a\u00c4\u2026czy\u00c4\u2021 d\u00c5\u00bawi\u00c4\u2122k?";
		}
		else {
			rate_game = "Would you like to rate this game? It would mean alot to us who developed it!";
			like_fb = "Like our Facebook page and you will receieve 300 Coins!";
			name_pet = "What would you like to call your pet? (Max 10 chars)";
			exit = "Would you like to exit the game? All progress will be saved";
			
			notif_hunger = " is Hungry!";
			notif_energy = " is Sleepy!";
			notif_fun = " is Bored!";
			notif_health = " is ill!";
			
			enable_sound = "Sound is disabled. Would you like to enable the sound?";
		}
	}
}
