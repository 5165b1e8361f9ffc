package br.com.dalvelio.dubstepbeatz;

/**
 * A song of the device's music library: its MediaStore id, title and artist.
 */
public class Song {
	/**
	 * Set only in the constructor; there are no setters.
	 */
	private long id;
	private String title;
	private String artist;
	
	public Song(long id, String title, String artist) {
		this.id = id;
		this.title = title;
		this.artist = artist;
	}
	
	public long getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getArtist() {
		return artist;
	}
}
