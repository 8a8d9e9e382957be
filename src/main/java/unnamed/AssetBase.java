package unnamed;

public class AssetBase {
	// Strips any directory part ('/' or '\\' separated) from a path.
	public static String baseName(String aPath) {
		if ((aPath == null)
				|| (aPath.indexOf((int) '/') == -1 && aPath.indexOf((int) '\\') == -1))
			return aPath;
		if (aPath.indexOf((int) '/') != -1)
			aPath = aPath.substring(aPath.lastIndexOf((int) '/') + 1);
		if (aPath.indexOf((int) '\\') != -1)
			aPath = aPath.substring(aPath.lastIndexOf((int) '\\') + 1);
		return aPath;
	}
}
