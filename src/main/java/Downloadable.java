/**
* Interface for all things that can be downloaded.
*/
public interface Downloadable {
	/**
	* The URL to download
	*/
	public String getUrl ();
	
	/**
	* Implement to receive notification that the download failed.
	*/
	public void onError ();
}
