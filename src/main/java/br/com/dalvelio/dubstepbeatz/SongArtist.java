package br.com.dalvelio.dubstepbeatz;

/**
 * An artist's run in the song list: the number of songs and the position where the run starts.
 */
public class SongArtist {
	/**
	 * index is the list position of the artist's first song, and songs counts from there. Both are
	 * 0 until set.
	 */
	private String artist;
	private int songs = 0;
	private int index = 0;
	
	public String getArtist() {
		return artist;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public int getSongs() {
		return songs;
	}
	
	public void setSongs(int songs) {
		this.songs = songs;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
}
