/*
 * Builds every sprite of the beat-machine screen from the screen size, the density and the ad
 * banner's pixel size, and hands them out through getters. The constructor first works out all
 * layout measures into fields, then calls the creation methods, which read those fields,
 * `textureRegions` and `base`. Touchable sprites override onAreaTouched and forward touches to
 * `Base` callbacks. Record, background and voice controls come as pairs: a visible sprite plus a
 * separate sprite that takes the touches. The pads are a 3×5 grid of `PadSprite`.
 */
package br.com.dalvelio.dubstepbeatz;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Objetos {

	private Sprite cabecalho, logo, botaoConfig, botaoPlay, botaoStop, botaoRecordAtivo, botaoRecordInativo, lateral , touchFundo, touchVoz;
	private TiledSprite fundo, botaoGroupA, botaoGroupB, botaoGroupC, botaoFundo, botaoVoz, botaoKit;
	private List<PadSprite> pads;

	private TextureRegions textureRegions;
	private Base base;

	private float width, heightCabecalho, logoWidth, topOffset, heightFundo, heightFundoCompleto;
	private float botoesCabecalhoSize, botoesCabecalhoY, padWidth, padHeight, padTop, padLeft;


	public Objetos (float width, float height, float density, TextureRegions textureRegions, Base base,
			int larguraAdMobPixel, int alturaAdMobPixel) {

		this.width = width;
		// Header height is the banner height in density-scaled units plus 10%; a 50 px banner at
		// density 2 gives 100 * 1.10 = 110.
		this.heightCabecalho = (alturaAdMobPixel*density) * 1.10f;
		// Keeps a 320:50 ratio to the banner height, so a 50 px banner at density 2 gives 320 * 50
		// / 50 * 2 = 640.
		this.logoWidth = 320f * alturaAdMobPixel / 50f * density;
		this.topOffset = 0;
		// Target height of the content area is 0.4843 of the width, e.g. width 800 gives about
		// 387.4.
		this.heightFundo = width * 0.4843f;
		this.heightFundoCompleto = height - heightCabecalho;

		// With spare room the content is centred vertically below the header; otherwise it shrinks
		// to fit and `topOffset` stays 0. Example: height 600 and header 110 give 490 > 387.4, so
		// `topOffset` = (490 - 387.4) / 2 = 51.3.
		if (heightFundoCompleto > heightFundo) {
			topOffset = (heightFundoCompleto - heightFundo) / 2f;
		} else {
			heightFundo = heightFundoCompleto;
		}

		this.botoesCabecalhoSize = heightCabecalho * 0.89f;

		// Config, play and record span 0.79 + 1 + 1 = 2.79 button sizes, and the size is capped so
		// 3.5 sizes fit beside the banner. Example: width 800 with a 320 px banner at density 2
		// leaves 160; 0.89 * 110 = 97.9 needs 342.65, so the size becomes 160 / 3.5 = 45.7.
		float espacoDisponivelParaBotoes = width - (larguraAdMobPixel * density);
		if (espacoDisponivelParaBotoes < botoesCabecalhoSize * 3.5f) {
			botoesCabecalhoSize = espacoDisponivelParaBotoes / 3.5f;
		}

		// Centres the header buttons vertically within the header.
		this.botoesCabecalhoY = (heightCabecalho / 2f) - (botoesCabecalhoSize / 2f);
		// Pad grid: 5 columns of 0.1562 width each, starting at `padLeft`, and 3 rows of 0.3225 of
		// `heightFundo` each. `padTop` includes the header height but not `topOffset`, which
		// `criarPads` adds.
		this.padWidth = 0.1562f * width;
		this.padHeight = heightFundo * 0.3225f;
		this.padTop = (heightFundo * 0.0161f) + heightCabecalho;
		this.padLeft = 0.0078f * width;

		this.textureRegions = textureRegions;
		this.base = base;

		// Each creator reads the measure fields, `textureRegions` and `base`, so all assignments
		// above have to come before these calls.
		criarCabecalho();
		criarLogo();
		criarBotaoConfig();
		criarBotaoPlay();
		criarBotaoStop();
		criarBotaoRecordAtivo();
		criarBotaoRecordInativo();
		criarFundo();
		criarPads();
		criarBotaoGroupA();
		criarBotaoGroupB();
		criarBotaoGroupC();
		criarLateral();
		criarBotaoFundo();
		criarTouchFundo();
		criarBotaoVoz();
		criarTouchVoz();
		criarBotaoKit();
	}


	private void criarCabecalho() {
		// The sprite is 20% taller than `heightCabecalho`, so it reaches past the point where the
		// background starts.
		this.cabecalho = new Sprite(0f, 0f, width, heightCabecalho + (heightCabecalho * 0.20f), textureRegions.getCabecalho());
		cabecalho.setCullingEnabled(true);
	}

	private void criarLogo() {
		this.logo = new Sprite(width - logoWidth, 0f, logoWidth, heightCabecalho + (heightCabecalho * 0.20f), textureRegions.getLogo());
		logo.setCullingEnabled(true);
	}

	private void criarBotaoConfig() {
		// Config fills x from 0 to 0.79 of a button size. Play and stop both start at 0.79, and
		// record starts at 1.79.
		this.botaoConfig = new Sprite(0.000f * botoesCabecalhoSize, botoesCabecalhoY, 0.790f * botoesCabecalhoSize, botoesCabecalhoSize, textureRegions.getBotaoConfig()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Unlike the other buttons, config returns true for every event, not only for the
				// down event.
				if (pSceneTouchEvent.isActionDown()) {
					base.config();
					return true;
				}
				return true;
			}
		};
		botaoConfig.setCullingEnabled(true);
	}

	private void criarBotaoPlay() {
		this.botaoPlay = new Sprite(0.790f * botoesCabecalhoSize, botoesCabecalhoY, botoesCabecalhoSize, botoesCabecalhoSize, textureRegions.getBotaoPlay()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.play();
					return true;
				}
				return false;
			}
		};
		botaoPlay.setCullingEnabled(true);
	}

	private void criarBotaoStop() {
		// Same bounds as `botaoPlay`; which of the two is shown and touchable is left to the
		// caller.
		this.botaoStop = new Sprite(0.790f * botoesCabecalhoSize, botoesCabecalhoY, botoesCabecalhoSize, botoesCabecalhoSize, textureRegions.getBotaoStop()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.stop();
					// Stopping also asks `base` to show an interstitial, on the same down event.
					base.showInterstitial();
					return true;
				}
				return false;
			}
		};
		botaoStop.setCullingEnabled(true);
	}

	private void criarBotaoRecordAtivo() {
		this.botaoRecordAtivo = new Sprite(1.790f * botoesCabecalhoSize, botoesCabecalhoY, botoesCabecalhoSize, botoesCabecalhoSize, textureRegions.getBotaoRecordAtivo()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.rec();
					return true;
				}
				return false;
			}
		};
		botaoRecordAtivo.setCullingEnabled(true);
	}

	private void criarBotaoRecordInativo() {
		// Same bounds as `botaoRecordAtivo`, but it has no touch handler.
		this.botaoRecordInativo = new Sprite(1.790f * botoesCabecalhoSize, botoesCabecalhoY, botoesCabecalhoSize, botoesCabecalhoSize, textureRegions.getBotaoRecordInativo());
		botaoRecordInativo.setCullingEnabled(true);
	}

	private void criarFundo() {
		// Width follows the full height at a ratio of 1.6406, with a floor of 0.7944 of the screen
		// width. Example: 490 * 1.6406 = 803.9 is above 800 * 0.7944 = 635.5, so it stays 803.9.
		float widthFundo = heightFundoCompleto * 1.6406f;
		if (widthFundo < width * 0.7944f) {
			widthFundo = width * 0.7944f;
		}
		this.fundo = new TiledSprite(0f, heightCabecalho, widthFundo, heightFundoCompleto, textureRegions.getFundo());
		fundo.setCullingEnabled(true);
	}
	
	private void criarLateral() {
		// Runs from 0.7812 to 0.9999 of the width and over the full height below the header,
		// ignoring `topOffset`.
		this.lateral = new Sprite(width * 0.7812f, heightCabecalho, width * 0.2187f, heightFundoCompleto, textureRegions.getLateral());
		lateral.setCullingEnabled(true);
	}
	
	private void criarBotaoFundo() {
		this.botaoFundo = new TiledSprite(width * 0.9127f, topOffset + heightCabecalho + heightFundo * 0.8564f, width * 0.0546f, heightFundo * 0.0951f, textureRegions.getBotaoFundo());
		botaoFundo.setCullingEnabled(true);
	}
	
	private void criarTouchFundo() {
		// Larger hit area around `botaoFundo`, built with the stop texture region. It spans x
		// 0.896 to 0.9842 of the width, covering the button's 0.9127 to 0.9673.
		this.touchFundo = new Sprite(0.896f * width, topOffset + heightCabecalho + heightFundo * 0.8241f,  0.0882f * width, 0.1758f * heightFundo, textureRegions.getBotaoStop()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Down shows tile 1 of `botaoFundo` as feedback. Up restores tile 0 and only then
				// calls changeFundo, so the change happens on release.
				if (pSceneTouchEvent.isActionDown()) {
					botaoFundo.setCurrentTileIndex(1);
					return true;
				} else if (pSceneTouchEvent.isActionUp()) {
					botaoFundo.setCurrentTileIndex(0);
					base.changeFundo();	
					return true;
				}
				return false;
			}
		};
		touchFundo.setCullingEnabled(true);
	}
	
	private void criarBotaoVoz() {
		this.botaoVoz = new TiledSprite(width * 0.8281f, topOffset + heightCabecalho + heightFundo * 0.8564f, width * 0.0546f, heightFundo * 0.0951f, textureRegions.getBotaoVoz());
		botaoVoz.setCullingEnabled(true);
	}
	
	private void criarTouchVoz() {
		// Hit area around `botaoVoz`, from 0.796 to 0.8842 of the width against the button's
		// 0.8281 to 0.8827. It reacts only to the down event.
		this.touchVoz = new Sprite(0.796f * width, topOffset + heightCabecalho + heightFundo * 0.8241f,  0.0882f * width, 0.1758f * heightFundo, textureRegions.getBotaoStop()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.recordVoz();
					return true;
				}
				return false;
			}
		};
		touchVoz.setCullingEnabled(true);
	}


	private void criarPads() {
		// 3 rows × 5 columns = 15 pads. `cont` counts row by row, so the pad at row i, column j
		// gets pos i * 5 + j; row 1, column 2 is pos 7.
		this.pads = new ArrayList<PadSprite>(15);
		int cont = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				// Each pad gets its own copy of the pad region so tile changes stay per pad. Only
				// column 0 (`j == 0`) gets the loop flag, and with it a stop-loop overlay.
				PadSprite padSprite = new PadSprite(
						padLeft + (padWidth * j),
						topOffset + padTop + (padHeight * i),
						padWidth,
						padHeight,
						textureRegions.getPads().deepCopy(),
						cont,
						j == 0,
						textureRegions.getBotaoStopLoop());
				padSprite.getTiledSprite().setCullingEnabled(true);
				pads.add(padSprite);
				cont++;
			}
		}
	}


	private void criarBotaoGroupA() {
		// The three group buttons share x and size, differ only in y (0.0387, 0.2483 and 0.4532 of
		// `heightFundo`), and pass 1, 2 and 3 to changeGroup. Each one takes its own copy of the
		// groups region.
		this.botaoGroupA = new TiledSprite(0.8296f * width, topOffset + heightCabecalho + heightFundo * 0.0387f, 0.1406f * width, 0.1854f * heightFundo, textureRegions.getGroups().deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.changeGroup(1);
					return true;
				}
				return false;
			}
		};		
		botaoGroupA.setCullingEnabled(true);
	}


	private void criarBotaoGroupB() {
		this.botaoGroupB = new TiledSprite(0.8296f * width, topOffset + heightCabecalho + heightFundo * 0.2483f, 0.1406f * width, 0.1854f * heightFundo, textureRegions.getGroups().deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.changeGroup(2);
					return true;
				}
				return false;
			}
		};		
		botaoGroupB.setCullingEnabled(true);
	}


	private void criarBotaoGroupC() {
		this.botaoGroupC = new TiledSprite(0.8296f * width, topOffset + heightCabecalho + heightFundo * 0.4532f, 0.1406f * width, 0.1854f * heightFundo, textureRegions.getGroups().deepCopy()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.changeGroup(3);
					return true;
				}
				return false;
			}
		};		
		botaoGroupC.setCullingEnabled(true);
	}
	
	private void criarBotaoKit() {
		// Uses the kits region directly, not a copy, and calls selectGroup on the down event.
		this.botaoKit = new TiledSprite(0.8328f * width, topOffset + heightCabecalho + heightFundo * 0.6612f, 0.1351f * width, 0.1647f * heightFundo, textureRegions.getKits()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					base.selectGroup();
					return true;
				} 
				return false;
			}
		};		
		botaoKit.setCullingEnabled(true);
	}
	
	
	public Sprite getCabecalho() {
		return cabecalho;
	}


	public Sprite getLogo() {
		return logo;
	}


	public TiledSprite getFundo() {
		return fundo;
	}


	public Sprite getBotaoConfig() {
		return botaoConfig;
	}


	public Sprite getBotaoPlay() {
		return botaoPlay;
	}


	public Sprite getBotaoStop() {
		return botaoStop;
	}


	public Sprite getBotaoRecordAtivo() {
		return botaoRecordAtivo;
	}


	public Sprite getBotaoRecordInativo() {
		return botaoRecordInativo;
	}


	public List<PadSprite> getPads() {
		return pads;
	}


	public TiledSprite getBotaoGroupA() {
		return botaoGroupA;
	}


	public TiledSprite getBotaoGroupB() {
		return botaoGroupB;
	}


	public TiledSprite getBotaoGroupC() {
		return botaoGroupC;
	}


	public TiledSprite getBotaoFundo() {
		return botaoFundo;
	}


	public Sprite getTouchFundo() {
		return touchFundo;
	}


	public TiledSprite getBotaoVoz() {
		return botaoVoz;
	}


	public Sprite getTouchVoz() {
		return touchVoz;
	}


	public Sprite getLateral() {
		return lateral;
	}


	public TiledSprite getBotaoKit() {
		return botaoKit;
	}

}
