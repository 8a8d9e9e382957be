package unnamed;

import java.io.InputStream;

// The mission map: the polygons of a map file, fitted into width x height and centred.
// The map takes contentWidth x contentHeight of it. The file is text: the map's width and height,
// then one polygon a line: its colour (hex RGB) and its points (x y, y up, in map units).
final class MapView extends Node2 {

	public int contentWidth;
	public int contentHeight;
	private final ObjectList colors = new ObjectList();
	private final ObjectList xs = new ObjectList();
	private final ObjectList ys = new ObjectList();

	MapView(String file, int width, int height) {
		this.width = width;
		this.height = height;
		String[] lines = AppCanvas.split(read(file), "\n");
		String[] size = AppCanvas.split(lines[0].trim(), " ");
		// One scale fits both sides. For example, a 100x50 map in 200x200 gives scale 2, content
		// 200x100 and a vertical margin of 50.
		float scale = Math.min((float) width / Integer.parseInt(size[0]), (float) height / Integer.parseInt(size[1]));
		contentWidth = (int) (Integer.parseInt(size[0]) * scale);
		contentHeight = (int) (Integer.parseInt(size[1]) * scale);
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].trim().length() == 0) {
				continue;
			}
			String[] values = AppCanvas.split(lines[i].trim(), " ");
			// The first value is the colour and the rest are x y pairs, so a trailing odd value is
			// dropped. For example, 7 values give 3 points.
			int count = (values.length - 1) / 2;
			int[] x = new int[count];
			int[] y = new int[count];
			for (int j = 0; j < count; j++) {
				x[j] = (width - contentWidth) / 2 + (int) (Integer.parseInt(values[1 + 2 * j]) * scale);
				y[j] = (height - contentHeight) / 2 + (int) (Integer.parseInt(values[2 + 2 * j]) * scale);
			}
			colors.add(new Integer(Integer.parseInt(values[0], 16)));
			xs.add(x);
			ys.add(y);
		}
	}

	private static String read(String file) {
		StringBuffer text = new StringBuffer();
		try {
			InputStream in = AppCanvas.openResource(file);
			int c;
			while ((c = in.read()) != -1) {
				// Each byte becomes one char, so the file is read as single-byte text.
				text.append((char) c);
			}
			in.close();
		} catch (Exception e) {
			// no map file: an empty map
		}
		// An empty or unreadable file reads as "1 1", which is a 1x1 map with no polygons.
		return text.length() == 0 ? "1 1" : text.toString();
	}

	public final void draw(Painter painter) {
		// The clip is reset to the whole screen before the polygons are filled.
		painter.setClipRect(0, -AppCanvas.screenHeight, AppCanvas.screenWidth, AppCanvas.screenHeight);
		getWorldPosition(scratchPoint);
		if (anchorApplied) {
			scratchPoint.x -= anchorPoint.x == 0 ? 0 : width * anchorPoint.x / 100;
			scratchPoint.y -= anchorPoint.y == 0 ? 0 : height * anchorPoint.y / 100;
		}
		for (int i = 0; i < xs.size; i++) {
			int[] x = (int[]) xs.items[i];
			int[] y = (int[]) ys.items[i];
			int[] px = new int[x.length];
			int[] py = new int[y.length];
			for (int j = x.length; j-- != 0;) {
				px[j] = scratchPoint.x + x[j];
				// Map y points up, so it is negated for painting.
				py[j] = -(scratchPoint.y + y[j]);
			}
			painter.setColor(((Integer) colors.items[i]).intValue());
			painter.fillPolygon(px, py, px.length);
		}
	}
}
