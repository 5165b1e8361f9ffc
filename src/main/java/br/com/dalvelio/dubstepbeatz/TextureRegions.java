/*
 * Holds the AndEngine texture regions the scene draws with: loading code fills each one through
 * its setter, and drawing code reads it back through its getter. Plain TextureRegion fields hold
 * one image each. TiledTextureRegion fields hold several equal-size tiles in one region, chosen by
 * tile index when a sprite is drawn. There is no logic beyond plain field access. Any getter
 * returns null until its setter has been called, and a setter given null replaces the earlier
 * region.
 */
package br.com.dalvelio.dubstepbeatz;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TextureRegions {
	
	/**
	 * Single-image regions; each is drawn as a whole.
	 */
	private TextureRegion cabecalho;	
	private TextureRegion logo;
	/**
	 * Tiled, so one region can supply several frames.
	 */
	private TiledTextureRegion fundo;
	private TextureRegion lateral;
	private TextureRegion botaoPlay;
	private TextureRegion botaoStop;
	private TextureRegion botaoStopLoop;	
	private TextureRegion botaoRecordAtivo;	
	private TextureRegion botaoRecordInativo;
	private TextureRegion botaoConfig;
	/**
	 * Tiled regions for the pad, group, kit, button-background and voice graphics; each tile index
	 * selects one frame of the same region.
	 */
	private TiledTextureRegion pads;	
	private TiledTextureRegion groups;	
	private TiledTextureRegion botaoFundo;
	private TiledTextureRegion kits;
	private TiledTextureRegion botaoVoz;
	
	/**
	 * Setters do no checks; calling one again simply replaces the region later getters return.
	 */
	public TextureRegion getCabecalho() {
		return cabecalho;
	}
	public void setCabecalho(TextureRegion cabecalho) {
		this.cabecalho = cabecalho;
	}
	public TextureRegion getLogo() {
		return logo;
	}
	public void setLogo(TextureRegion logo) {
		this.logo = logo;
	}
	public TiledTextureRegion getFundo() {
		return fundo;
	}
	public void setFundo(TiledTextureRegion fundo) {
		this.fundo = fundo;
	}
	public TextureRegion getBotaoPlay() {
		return botaoPlay;
	}
	public void setBotaoPlay(TextureRegion botaoPlay) {
		this.botaoPlay = botaoPlay;
	}
	public TextureRegion getBotaoStop() {
		return botaoStop;
	}
	public void setBotaoStop(TextureRegion botaoStop) {
		this.botaoStop = botaoStop;
	}
	public TextureRegion getBotaoRecordAtivo() {
		return botaoRecordAtivo;
	}
	public void setBotaoRecordAtivo(TextureRegion botaoRecordAtivo) {
		this.botaoRecordAtivo = botaoRecordAtivo;
	}
	public TextureRegion getBotaoRecordInativo() {
		return botaoRecordInativo;
	}
	public void setBotaoRecordInativo(TextureRegion botaoRecordInativo) {
		this.botaoRecordInativo = botaoRecordInativo;
	}
	public TextureRegion getBotaoConfig() {
		return botaoConfig;
	}
	public void setBotaoConfig(TextureRegion botaoConfig) {
		this.botaoConfig = botaoConfig;
	}
	public TiledTextureRegion getPads() {
		return pads;
	}
	public void setPads(TiledTextureRegion pads) {
		this.pads = pads;
	}
	public TiledTextureRegion getGroups() {
		return groups;
	}
	public void setGroups(TiledTextureRegion groups) {
		this.groups = groups;
	}
	public TextureRegion getBotaoStopLoop() {
		return botaoStopLoop;
	}
	public void setBotaoStopLoop(TextureRegion botaoStopLoop) {
		this.botaoStopLoop = botaoStopLoop;
	}
	public TextureRegion getLateral() {
		return lateral;
	}
	public void setLateral(TextureRegion lateral) {
		this.lateral = lateral;
	}
	public TiledTextureRegion getBotaoFundo() {
		return botaoFundo;
	}
	public void setBotaoFundo(TiledTextureRegion botaoFundo) {
		this.botaoFundo = botaoFundo;
	}
	public TiledTextureRegion getKits() {
		return kits;
	}
	public void setKits(TiledTextureRegion kits) {
		this.kits = kits;
	}
	public TiledTextureRegion getBotaoVoz() {
		return botaoVoz;
	}
	public void setBotaoVoz(TiledTextureRegion botaoVoz) {
		this.botaoVoz = botaoVoz;
	}	
}
