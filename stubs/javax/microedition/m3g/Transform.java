/*
 * Stand-in for javax.microedition.m3g.Transform (JSR-184): a row-major 4x4 float matrix.
 */
package javax.microedition.m3g;

public class Transform
{
	final float[] m = new float[16];

	public Transform()
	{
		setIdentity();
	}

	Transform(Transform other)
	{
		set(other);
	}

	public void setIdentity()
	{
		for (int i = 0; i < 16; i++)
			m[i] = (i % 5 == 0) ? 1 : 0;
	}

	void set(Transform other)
	{
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	public void set(float[] matrix)
	{
		System.arraycopy(matrix, 0, m, 0, 16);
	}

	public void get(float[] matrix)
	{
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	/** this = this * other */
	void postMultiply(Transform other)
	{
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
			{
				float s = 0;
				for (int k = 0; k < 4; k++)
					s += m[i * 4 + k] * other.m[k * 4 + j];
				r[i * 4 + j] = s;
			}
		System.arraycopy(r, 0, m, 0, 16);
	}

	void postTranslate(float x, float y, float z)
	{
		Transform t = new Transform();
		t.m[3] = x;
		t.m[7] = y;
		t.m[11] = z;
		postMultiply(t);
	}

	/** angle in degrees about the axis (x,y,z) */
	void postRotate(float angle, float x, float y, float z)
	{
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		// A zero axis with a nonzero angle leaves the matrix unchanged here, unlike JSR-184, which
		// throws IllegalArgumentException.
		if (angle == 0 || len == 0)
			return;
		x /= len;
		y /= len;
		z /= len;
		double a = Math.toRadians(angle);
		float c = (float) Math.cos(a);
		float s = (float) Math.sin(a);
		float t = 1 - c;
		Transform r = new Transform();
		r.m[0] = t * x * x + c;     r.m[1] = t * x * y - s * z; r.m[2] = t * x * z + s * y;
		r.m[4] = t * x * y + s * z; r.m[5] = t * y * y + c;     r.m[6] = t * y * z - s * x;
		r.m[8] = t * x * z - s * y; r.m[9] = t * y * z + s * x; r.m[10] = t * z * z + c;
		postMultiply(r);
	}

	/** Inverts this matrix; ArithmeticException if it is singular. */
	void invert()
	{
		double[] a = new double[32];
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
				a[i * 8 + j] = m[i * 4 + j];
			a[i * 8 + 4 + i] = 1;
		}
		for (int c = 0; c < 4; c++)
		{
			int p = c;
			for (int r = c + 1; r < 4; r++)
				if (Math.abs(a[r * 8 + c]) > Math.abs(a[p * 8 + c]))
					p = r;
			if (a[p * 8 + c] == 0)
				throw new ArithmeticException("singular transform");
			for (int j = 0; j < 8; j++)
			{
				double t = a[c * 8 + j];
				a[c * 8 + j] = a[p * 8 + j];
				a[p * 8 + j] = t;
			}
			double d = a[c * 8 + c];
			for (int j = 0; j < 8; j++)
				a[c * 8 + j] /= d;
			for (int r = 0; r < 4; r++)
				if (r != c && a[r * 8 + c] != 0)
				{
					double f = a[r * 8 + c];
					for (int j = 0; j < 8; j++)
						a[r * 8 + j] -= f * a[c * 8 + j];
				}
		}
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m[i * 4 + j] = (float) a[i * 8 + 4 + j];
	}

	/** Multiplies the 4-vectors in v (x,y,z,w repeated) by this matrix, in place. */
	void transform(float[] v)
	{
		// Elements after the last full group of four are skipped, where JSR-184 throws
		// IllegalArgumentException for a length not divisible by four.
		for (int i = 0; i + 3 < v.length; i += 4)
		{
			float x = v[i], y = v[i + 1], z = v[i + 2], w = v[i + 3];
			for (int r = 0; r < 4; r++)
				v[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
		}
	}
}
