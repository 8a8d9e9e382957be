/*
 * Mutable 4x4 float matrix stored row by row, with translation in elements 3, 7 and 11, read from
 * an M3G Transform or built from quaternions and axis angles. Every mutator calls markDirty, which
 * raises the public dirty flag and marks the identity cache stale; isIdentity recomputes lazily
 * and lets transformVector, invert and invertRigid return early. Rotation builders write into the
 * shared static tmpMatrix, which setQuaternion then copies over this matrix, so the static scratch
 * objects serve all instances at once.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class Matrix4
{
	private static final Quaternion tmpQuaternion= new Quaternion();
	static final Transform tmpTransform= new Transform();
	static final Matrix4 IDENTITY= new Matrix4();
	/**
	 * Raised by every mutator; nothing in this class clears it.
	 */
	public boolean dirty= true;
	static Matrix4 tmpMatrix= new Matrix4();
	/**
	 * Cached isIdentity answer, valid only while identityStale is false; a new matrix starts as
	 * identity with a fresh cache.
	 */
	private boolean identity= true;
	private boolean identityStale= false;
	/**
	 * Row-major: element r*4+c is row r, column c. Code that writes here directly must call
	 * markDirty, or isIdentity may return an old answer.
	 */
	public float elements[]={ 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	
	static
	{
		float[] identity= { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}

	public final void markDirty()
	{
		dirty= true;
		identityStale= true;
	}

	public final void setTransform( Transform transform)
	{
		transform.get( elements);
		markDirty();
	}

	public final void setMatrix( Matrix4 other)
	{
		System.arraycopy( other.elements, 0, elements, 0, 16);
		markDirty();
	}

	// true when the matrix is the identity; cached until the next markDirty()
	public final boolean isIdentity()
	{
		if( identityStale)
		{
			identity= elements[0] == 1 && elements[5] == 1 && elements[10] == 1 && elements[15] == 1 && elements[1] == 0 && elements[2] == 0 && elements[3] == 0 && elements[4] == 0 && elements[6] == 0 && elements[7] == 0 && elements[8] == 0 && elements[9] == 0 && elements[11] == 0 && elements[12] == 0 && elements[13] == 0 && elements[14] == 0;
			identityStale= false;
		}
		return identity;
	}

	/**
	 * Treats v as a point: applies the upper 3x3 and adds the translation, ignoring the bottom
	 * row. Example: a pure translation by (1, 2, 3) moves (0, 0, 0) to (1, 2, 3).
	 */
	public final void transformVector( Vec3 v)
	{
		if( isIdentity())
			return;

		float x= v.x;
		float y= v.y;
		float z= v.z;
		v.x= x * elements[0] + y * elements[1] + z * elements[2] + elements[3];
		v.y= x * elements[4] + y * elements[5] + z * elements[6] + elements[7];
		v.z= x * elements[8] + y * elements[9] + z * elements[10] + elements[11];
	}

	/**
	 * General inverse by cofactors, in place: all sixteen originals are read into locals first
	 * because results overwrite elements, and the determinant is the first cofactor row dotted
	 * with the original first column.
	 */
	public final void invert()
	{
		if( isIdentity())
			return;
		
		float d0= elements[0];
		float d1= elements[1];
		float d2= elements[2];
		float d3= elements[3];
		float d4= elements[4];
		float d5= elements[5];
		float d6= elements[6];
		float d7= elements[7];
		float d8= elements[8];
		float d9= elements[9];
		float d10= elements[10];
		float d11= elements[11];
		float d12= elements[12];
		float d13= elements[13];
		float d14= elements[14];
		float d15= elements[15];
		float d10d15= d10 * d15;
		float d14d11= d14 * d11;
		float d6d15= d6 * d15;
		float d14d7= d14 * d7;
		float d6d11= d6 * d11;
		float d10d7= d10 * d7;
		float d2d15= d2 * d15;
		float d14d3= d14 * d3;
		float d2d11= d2 * d11;
		float d10d3= d10 * d3;
		float d2d7= d2 * d7;
		float d6d3= d6 * d3;
		elements[0]= d10d15 * d5 + d14d7 * d9 + d6d11 * d13 - ( d14d11 * d5 + d6d15 * d9 + d10d7 * d13);
		elements[1]= d14d11 * d1 + d2d15 * d9 + d10d3 * d13 - ( d10d15 * d1 + d14d3 * d9 + d2d11 * d13);
		elements[2]= d6d15 * d1 + d14d3 * d5 + d2d7 * d13 - ( d14d7 * d1 + d2d15 * d5 + d6d3 * d13);
		elements[3]= d10d7 * d1 + d2d11 * d5 + d6d3 * d9 - ( d6d11 * d1 + d10d3 * d5 + d2d7 * d9);
		// A singular matrix makes this 1/0, so the result fills with infinities or NaN instead of
		// throwing.
		float invDet= 1 / ( d0 * elements[0] + d4 * elements[1] + d8 * elements[2] + d12 * elements[3]);
		elements[0] *= invDet;
		elements[1] *= invDet;
		elements[2] *= invDet;
		elements[3] *= invDet;
		elements[4]= ( d14d11 * d4 + d6d15 * d8 + d10d7 * d12 - ( d10d15 * d4 + d14d7 * d8 + d6d11 * d12)) * invDet;
		elements[5]= ( d10d15 * d0 + d14d3 * d8 + d2d11 * d12 - ( d14d11 * d0 + d2d15 * d8 + d10d3 * d12)) * invDet;
		elements[6]= ( d14d7 * d0 + d2d15 * d4 + d6d3 * d12 - ( d6d15 * d0 + d14d3 * d4 + d2d7 * d12)) * invDet;
		elements[7]= ( d6d11 * d0 + d10d3 * d4 + d2d7 * d8 - ( d10d7 * d0 + d2d11 * d4 + d6d3 * d8)) * invDet;

		float d8d13= d8 * d13;
		float d12d9= d12 * d9;
		float d4d13= d4 * d13;
		float d12d5= d12 * d5;
		float d4d9= d4 * d9;
		float d8d5= d8 * d5;
		float d0d13= d0 * d13;
		float d12d1= d12 * d1;
		float d0d9= d0 * d9;
		float d8d1= d8 * d1;
		float d0d5= d0 * d5;
		float d4d1= d4 * d1;
		elements[8]= ( d8d13 * d7 + d12d5 * d11 + d4d9 * d15 - ( d12d9 * d7 + d4d13 * d11 + d8d5 * d15)) * invDet;
		elements[9]= ( d12d9 * d3 + d0d13 * d11 + d8d1 * d15 - ( d8d13 * d3 + d12d1 * d11 + d0d9 * d15)) * invDet;
		elements[10]= ( d4d13 * d3 + d12d1 * d7 + d0d5 * d15 - ( d12d5 * d3 + d0d13 * d7 + d4d1 * d15)) * invDet;
		elements[11]= ( d8d5 * d3 + d0d9 * d7 + d4d1 * d11 - ( d4d9 * d3 + d8d1 * d7 + d0d5 * d11)) * invDet;
		elements[12]= ( d4d13 * d10 + d8d5 * d14 + d12d9 * d6 - ( d4d9 * d14 + d8d13 * d6 + d12d5 * d10)) * invDet;
		elements[13]= ( d0d9 * d14 + d8d13 * d2 + d12d1 * d10 - ( d0d13 * d10 + d8d1 * d14 + d12d9 * d2)) * invDet;
		elements[14]= ( d0d13 * d6 + d4d1 * d14 + d12d5 * d2 - ( d0d5 * d14 + d4d13 * d2 + d12d1 * d6)) * invDet;
		elements[15]= ( d0d5 * d10 + d4d9 * d2 + d8d1 * d6 - ( d0d9 * d6 + d4d1 * d10 + d8d5 * d2)) * invDet;
		markDirty();
	}

	/**
	 * Valid only when the upper 3x3 is a pure rotation: transposing it inverts it, and the new
	 * translation is minus the transposed rotation times the old one. Example: with no rotation,
	 * translation (1, 2, 3) becomes (-1, -2, -3). With scaling or shear, use invert.
	 */
	public final void invertRigid()
	{
		if( isIdentity())
			return;

		float t01= elements[1];
		elements[1]= elements[4];
		elements[4]= t01;

		float t02= elements[2];
		elements[2]= elements[8];
		elements[8]= t02;

		float t12= elements[6];
		elements[6]= elements[9];
		elements[9]= t12;
		float tx= elements[3];
		float ty= elements[7];
		float tz= elements[11];
		
		elements[3]= -( tx * elements[0] + ty * elements[1] + tz * elements[2]);
		elements[7]= -( tx * elements[4] + ty * elements[5] + tz * elements[6]);
		elements[11]= -( tx * elements[8] + ty * elements[9] + tz * elements[10]);
		markDirty();
	}

	/**
	 * Normalizes a copy of q, so any non-zero length works: (0, 0, 0, 2) becomes (0, 0, 0, 1) and
	 * yields the identity rotation; an all-zero quaternion throws.
	 */
	public final void setQuaternion( Quaternion q)
	{
		float x= q.x;
		float y= q.y;
		float z= q.z;
		float w= q.w;

		if( x == 0 && y == 0 && z == 0 && w == 0)
			throw new IllegalArgumentException( "Atleast one the components of the quaternion must be non zero.");

		tmpQuaternion.set( x, y, z, w);
		float invLength= (float) ( 1.0 / Math.sqrt( tmpQuaternion.x * tmpQuaternion.x + tmpQuaternion.y * tmpQuaternion.y + tmpQuaternion.z * tmpQuaternion.z + tmpQuaternion.w * tmpQuaternion.w));
		tmpQuaternion.x *= invLength;
		tmpQuaternion.y *= invLength;
		tmpQuaternion.z *= invLength;
		tmpQuaternion.w *= invLength;
		x= tmpQuaternion.x;
		y= tmpQuaternion.y;
		z= tmpQuaternion.z;
		w= tmpQuaternion.w;
		
		float xx= x * x;
		float xy= x * y;
		float xz= x * z;
		float xw= x * w;
		float yy= y * y;
		float yz= y * z;
		float yw= y * w;
		float zz= z * z;
		float zw= z * w;
		
		tmpMatrix.elements[0]= 1 - 2 * ( yy + zz);
		tmpMatrix.elements[1]= 2 * ( xy - zw);
		tmpMatrix.elements[2]= 2 * ( xz + yw);
		tmpMatrix.elements[4]= 2 * ( xy + zw);
		tmpMatrix.elements[5]= 1 - 2 * ( xx + zz);
		tmpMatrix.elements[6]= 2 * ( yz - xw);
		tmpMatrix.elements[8]= 2 * ( xz - yw);
		tmpMatrix.elements[9]= 2 * ( yz + xw);
		tmpMatrix.elements[10]= 1 - 2 * ( xx + yy);
		tmpMatrix.markDirty();
		// Copies all sixteen entries, so this matrix's translation and bottom row take
		// tmpMatrix's, which no method in this class moves from identity values.
		System.arraycopy( tmpMatrix.elements, 0, elements, 0, 16);
		markDirty();
	}

	/**
	 * Reads the rotation from an unscaled upper 3x3. A positive trace uses the w-based formula;
	 * otherwise the largest diagonal entry picks the component solved first, keeping the divisor
	 * large. For the identity, trace is 3 and, taking the root of 4 as 2, s is 0.25, giving w = 1
	 * and x = y = z = 0.
	 */
	public final void getQuaternion( Quaternion q)
	{
		float m00= elements[0];
		float m01= elements[1];
		float m02= elements[2];
		float m10= elements[4];
		float m11= elements[5];
		float m12= elements[6];
		float m20= elements[8];
		float m21= elements[9];
		float m22= elements[10];
		float trace= m00 + m11 + m22;
		
		if( trace > 0)
		{
			float s= 0.5F / (float) Utils.sqrtApprox( 1.0 + trace);
			q.w= 0.25F / s;
			q.x= ( m21 - m12) * s;
			q.y= ( m02 - m20) * s;
			q.z= ( m10 - m01) * s;
		}
		else
		{
			if( m00 > m11 && m00 > m22)
			{
				float s= 2.0F * (float) Utils.sqrtApprox( 1.0 + m00 - m11 - m22);
				q.w= ( m21 - m12) / s;
				q.x= 0.25F * s;
				q.y= ( m01 + m10) / s;
				q.z= ( m02 + m20) / s;
			}
			else if( m11 > m22)
			{
				float s= 2.0F * (float) Utils.sqrtApprox( 1.0 + m11 - m00 - m22);
				q.w= ( m02 - m20) / s;
				q.x= ( m01 + m10) / s;
				q.y= 0.25F * s;
				q.z= ( m12 + m21) / s;
			}
			else
			{
				float s= 2.0F * (float) Utils.sqrtApprox( 1.0 + m22 - m00 - m11);
				q.w= ( m10 - m01) / s;
				q.x= ( m02 + m20) / s;
				q.y= ( m12 + m21) / s;
				q.z= 0.25F * s;
			}
		}
	}

	/**
	 * Multiplying columns 0 to 2 applies the scale in local space, before the existing transform;
	 * translation stays. Scaling by (1, 1, 1) returns without marking dirty.
	 */
	public final void scale( float sx, float sy, float sz)
	{
		if( sx == 1 && sy == 1 && sz == 1)
			return;
			
		elements[0] *= sx;
		elements[1] *= sy;
		elements[2] *= sz;
		elements[4] *= sx;
		elements[5] *= sy;
		elements[6] *= sz;
		elements[8] *= sx;
		elements[9] *= sy;
		elements[10] *= sz;
		markDirty();
	}

	/**
	 * Adds the upper 3x3 times (tx, ty, tz) to the translation, a local-space move: after scale(2,
	 * 2, 2), translate(1, 0, 0) adds 2 to element 3.
	 */
	public final void translate( float tx, float ty, float tz)
	{
		elements[3] += elements[0] * tx + elements[1] * ty + elements[2] * tz;
		elements[7] += elements[4] * tx + elements[5] * ty + elements[6] * tz;
		elements[11] += elements[8] * tx + elements[9] * ty + elements[10] * tz;
		markDirty();
	}

	// writes the rotation of angle degrees about the given axis into tmpMatrix
	static void setAxisAngle( float angle, float ax, float ay, float az)
	{
		// Angle is in degrees and the axis must be unit length; only the nine rotation entries of
		// tmpMatrix are written. Example: 90 degrees about (0, 0, 1) gives element 1 = -1 and
		// element 4 = 1, turning the x axis into y.
		float cos= (float) Math.cos( (float) (angle * (Math.PI / 180)));
		float sin= (float) Math.sin( (float) (angle * (Math.PI / 180)));
		float c= 1 - cos;
		float x= ax * c;
		float y= ay * c;
		float z= az * c;
		float xy= x * ay;
		float xz= x * az;
		float yz= y * az;
		float xb= ax * sin;
		float zb= az * sin;
		float yb= ay * sin;
		tmpMatrix.elements[0]= ax * x + cos;
		tmpMatrix.elements[1]= xy - zb;
		tmpMatrix.elements[2]= xz + yb;
		tmpMatrix.elements[4]= xy + zb;
		tmpMatrix.elements[5]= ay * y + cos;
		tmpMatrix.elements[6]= yz - xb;
		tmpMatrix.elements[8]= xz - yb;
		tmpMatrix.elements[9]= yz + xb;
		tmpMatrix.elements[10]= az * z + cos;
		tmpMatrix.markDirty();
	}

	public final String toString()
	{
		// Builds in the shared M3gUtil buffer and returns a String copy, four entries per line,
		// each shifted by 0.005 and truncated to two decimals: 0.996 prints as 1.0.
		StringBuffer scratch= M3gUtil.borrowBuffer( "[");

		for( int j= 0; j < 16; j++ )
		{
			if( j > 0 && j % 4 == 0)
				scratch.append( "\n");
			scratch.append( (int) ( ( elements[j] + .005F) * 100.0F) * .01F);
			scratch.append( ", ");
		}
		
		return scratch.append( ']').toString();
	}
}
