package unnamed;

public interface Resource
{
	public abstract boolean isReady();
	public abstract void loadData( AsyncDownloader source, byte[] data);
	public abstract void attach( AsyncDownloader source);
	public abstract void setMode2( int mode);

	public abstract void reset();

	public abstract void add( Node2 node);
	public abstract void remove( Node2 node);
}
