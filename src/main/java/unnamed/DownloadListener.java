package unnamed;

/**
 * Told by an AsyncDownloader how its download goes.
 */
public interface DownloadListener
{
	/**
	 * Receives the downloaded bytes, and source tells which downloader produced them.
	 */
	public abstract void loadData( AsyncDownloader source, byte[] data);
	public abstract void onError( AsyncDownloader source);
	/**
	 * percent is a percentage of the whole download.
	 */
	public abstract void onProgress( int percent);
}
