/*
 * Builds or refreshes Contact records for two bodies, or for a body and one edge of a
 * PairManager's static body, using separating-axis tests in fixed-point integer math where every
 * dot product is shifted right by 12. The public entry points look up any existing contact and
 * return null if it is disabled. They then dispatch on vertex counts: single-vertex shapes are
 * treated as discs with a radius, and multi-vertex shapes as polygons. Each solver picks the axis
 * of least overlap, orients it, gathers the deepest points with pickExtremes and writes them
 * through finishSingle or finishSplit. All intermediate results live in static fields shared by
 * the helpers, so one solve must complete before another begins.
 */
package unnamed;

/**
 *
 * The ConstraintSolver class provides computational routines that find
 * contact data (see Contact) for each unique pair of Bodies.
 */
public final class ConstraintSolver {

    /**
     * Reusable vectors overwritten by every solve. scratchG ends as the chosen axis and scratchH
     * as the normal handed to the Contact, while scratchB, scratchC and scratchD are temporaries
     * that bestOffset also reuses.
     */
    private static Vec2 scratchA = new Vec2();
    private static Vec2 scratchB = new Vec2();
    private static Vec2 scratchC = new Vec2();
    private static Vec2 scratchD = new Vec2();
    private static Vec2 scratchE = new Vec2();
    private static Vec2 scratchF = new Vec2();
    private static Vec2 scratchG = new Vec2();
    private static Vec2 scratchH = new Vec2();
    private static Vec2 scratchI = new Vec2();
    private static Vec2 scratchJ = new Vec2();
    /**
     * True when the axis chosen in solveBoth came from body a's normals, false when it came from
     * b's. Only solveBoth sets it, so it keeps its value from the last solveBoth call, and
     * bestOffset compares it with the side a point belongs to.
     */
    private static boolean sideFlag = false;
    /**
     * Overlap depth along the chosen axis for the current solve, or Integer.MIN_VALUE while no
     * axis has been tested. pickExtremes, finishSplit, finishSingle and bestOffset all read it.
     */
    private static int bestCost = 0;

    /**
     * Up to two deepest points per side, filled by pickExtremes. bestIndexA and bestIndexB hold
     * each point's projection distance beyond the deepest point of its side.
     */
    private static Vec2[] bestPointsA = new Vec2[2];
    private static Vec2[] bestPointsB = new Vec2[2];
    private static int[] bestIndexA = new int[2];
    private static int[] bestIndexB = new int[2];
    /**
     * Holds the two segment endpoints, so a track edge can be passed to the same helpers as a
     * polygon's vertex array.
     */
    private static Vec2[] pairPoints = new Vec2[2];
    /**
     * Offset array used in place of vertexOffsets for the segment side; its two vectors are
     * created once in the static block.
     */
    private static Vec2[] tmpPairBuffer = new Vec2[2];

    /**
     * Offset arrays that the projection helpers read at the same indices as the vertex arrays they
     * are given. Each solver must assign them before calling projectionGapOfNormal or
     * projectionGapOfPoint.
     */
    private static Vec2[] pointsA, pointsB;

    static {
        tmpPairBuffer[0] = new Vec2();
        tmpPairBuffer[1] = new Vec2();
    }

    /**
     * Scans a's contacts up to the first null slot for one that links to b in either role, and
     * returns null if that contact is disabled. The vertex count of each body's path picks the
     * solver. A polygon always goes first to solveSplit, so a disc body a with a polygon b is
     * passed swapped.
     */
    public static Contact findConstraint(Body a, Body b) {
        Contact e = null;
        for (int i = 0; i < a.contacts.length && a.contacts[i] != null; ++i) {
            if (a.contacts[i].second == b || a.contacts[i].first == b) {
                e = a.contacts[i];
                break;
            }
        }
        if (e != null && e.disabled) return null;

        if (a.path.vertices.length > 1)
            if (b.path.vertices.length > 1)
                return solveBoth(a, 0, b, 0, e);
            else
                return solveSplit(a, 0, b, 0, e);
        else
            if (b.path.vertices.length > 1)
                return solveSplit(b, 0, a, 0, e);
            else
                return solvePair(a, 0, b, 0, e);
    }

    /**
     * Same lookup as findConstraint, but a contact must also match the sub-shape indices, with ai
     * and bi swapped when b is stored as first. For an Aggregate path, the vertex count of the
     * indexed sub-shape, not of the whole path, decides between disc and polygon.
     */
    public static Contact findConstraintAt(Body a, int ai,
                                        Body b, int bi) {
        Contact e = null;
        for (int i = 0; i < a.contacts.length && a.contacts[i] != null; ++i) {
            if ((a.contacts[i].second == b && a.contacts[i].secondIndex == bi &&
                 a.contacts[i].firstIndex == ai)
                ||
                (a.contacts[i].first == b && a.contacts[i].firstIndex == bi &&
                 a.contacts[i].secondIndex == ai)) {
                e = a.contacts[i];
                break;
            }
        }
        if (e != null && e.disabled) return null;

        boolean multiA = (a.path instanceof Aggregate ?
                          ((Aggregate)a.path).shapes[ai].vertices.length > 1: a.path.vertices.length > 1);
        boolean multiB = (b.path instanceof Aggregate ?
                          ((Aggregate)b.path).shapes[bi].vertices.length > 1: b.path.vertices.length > 1);

        if (multiA)
            if (multiB)
                return solveBoth(a, ai, b, bi, e);
            else
                return solveSplit(a, ai, b, bi, e);
        else
            if (multiB)
                return solveSplit(b, bi, a, ai, e);
            else
                return solvePair(a, ai, b, bi, e);
    }

    /**
     * Tests body a against edge i of the pair manager's static body, whose endpoints and direction
     * flag come from pm's arrays at index i. A previous contact for this edge is reused as the
     * output object, and a result is registered with pm only when it is a different object from
     * prev.
     */
    protected static Contact solveTrack(Body a, PairManager pm, int i) {
        Contact prev = null;
        if ((prev = pm.getContact(a, 0, i)) != null && prev.disabled)
            return null;

        Contact next = null;
        if (a.path.vertices.length > 1)
            next = solveOneSidedSplit(a, 0, pm.staticBody, i, pm.startPoints[i], pm.endPoints[i], pm.flags[i], prev);
        else
            next = solveOneSided(a, 0, pm.staticBody, i, pm.startPoints[i], pm.endPoints[i], pm.flags[i], prev);
      if (next != prev && next != null)
        pm.addContact(next);
      // This line is reached only with prev not disabled, because a disabled prev returned early;
      // a miss leaves prev enabled.
      if (next == null && prev != null)
        prev.disabled = false;
      return next;
    }

    /**
     * Sub-shape variant of solveTrack: shape ai of an Aggregate decides disc versus polygon,
     * otherwise the whole path does.
     */
    protected static Contact solveTrackAt(Body a, int ai, PairManager pm,
                                       int i) {
        Contact prev = null;
        if ((prev = pm.getContact(a, ai, i)) != null && prev.disabled)
            return null;

        boolean multi = (a.path instanceof Aggregate ?
                         ((Aggregate)a.path).shapes[ai].vertices.length > 1: a.path.vertices.length > 1);
        Contact next = null;
        if (multi)
            next = solveOneSidedSplit(a, ai, pm.staticBody, i, pm.startPoints[i],
                                      pm.endPoints[i], pm.flags[i], prev);
        else
            next = solveOneSided(a, ai, pm.staticBody, i, pm.startPoints[i],
                                 pm.endPoints[i], pm.flags[i], prev);
      if (next != prev && next != null)
        pm.addContact(next);
      if (next == null && prev != null)
        prev.disabled = false;
      return next;
    }

    // pair-pair
    private static Contact solvePair(Body a, int ai, Body b, int bi, Contact e) {
        // Vector from b's centre to a's centre. Its length is the centre distance, and once
        // divided it becomes the contact normal.
        scratchE.x = a.position.x;
        scratchE.y = a.position.y;
        scratchE.subtract(b.position);
        final PolygonShape pa = (a.path instanceof Aggregate ?
                                 ((Aggregate)a.path).shapes[ai] : a.path);
        final int iai = (a.path instanceof Aggregate ?
                         ((Aggregate)a.path).vertexIndices[ai] : 0);
        final PolygonShape pb = (b.path instanceof Aggregate ?
                                 ((Aggregate)b.path).shapes[bi] : b.path);
        final int ibi = (b.path instanceof Aggregate ?
                         ((Aggregate)b.path).vertexIndices[bi] : 0);

        // Projects each body's first vertex offset of the selected shape onto the unnormalised
        // centre line; the shift removes one 12-bit scale from the product.
        final long proja = ((long)a.vertexOffsets[iai].x * scratchE.x + (long)a.vertexOffsets[iai].y * scratchE.y) >> 12;
        final long projb = ((long)b.vertexOffsets[ibi].x * scratchE.x + (long)b.vertexOffsets[ibi].y * scratchE.y) >> 12;

        final int depth = scratchE.length();
        // Coincident centres give no direction and would divide by zero below.
        if (depth == 0) return null;

        // The offset difference, rescaled by 12 bits, divided by the centre distance and clamped
        // at zero, is a tolerance the gap may reach. Example: depth 100 with radii 60 and 50 gives
        // gap -10, which never exceeds a non-negative penetration, so a contact is made with depth
        // 10 (passed as -gap).
        final long penetration = Math.max(((-proja + projb) << 12) / depth, 0);

        // Example: centres 100 apart with radii 30 and 40 leave a gap of 30, which is kept only if
        // penetration is at least 30.
        final int gap = depth - pa.radius - pb.radius;
        if (gap>penetration) return null;
        scratchE.divide(depth);

        // Contact point on a's surface, one radius from a's centre towards b, since scratchE
        // points from b to a.
        scratchB.set(a.position);
        scratchB.addScaled(scratchE, -pa.radius);

        final Contact ee = acquireContact(e, scratchE, a, ai, b, bi);
        ee.setFirst(scratchB, -gap, true);
        return ee;
    }

    private static Contact solveSplit(Body a, int ai, Body b, int bi, Contact e) {
        // Body a is the polygon and b the disc; b's radius and single offset index stand in for
        // its vertex set.
        final Vec2[] ps = a.getVertices();
        final Vec2[] ns = a.getEdgeNormals();
        pointsA = a.vertexOffsets;
        pointsB = b.vertexOffsets;

        int aStart, aEnd, bStart, bEnd;
        final PolygonShape pa = (a.path instanceof Aggregate ?
                                 ((Aggregate)a.path).shapes[ai] : a.path);
        // For an Aggregate, vertexIndices bound the sub-shape's vertices and indices bound its
        // normals, so bStart and bEnd range over a's normals.
        aStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai] : 0);
        aEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai + 1] : pa.vertices.length);
        bStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai] : 0);
        bEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai + 1] : ns.length);


        final PolygonShape pb = (b.path instanceof Aggregate ?
                                 ((Aggregate)b.path).shapes[bi] : b.path);
        int ibi = (b.path instanceof Aggregate ?
                   ((Aggregate)b.path).vertexIndices[bi] : 0);


        // Keeps the normal with the smallest overlap; any axis that separates the shapes ends the
        // test with null.
        bestCost = Integer.MIN_VALUE;
        long s;
        for (int i = bStart; i < bEnd; ++i) {
            s = projectionGapOfPoint(ps, aStart, aEnd, b.position, pb.radius, ibi, ns[i]);
            if (s == Integer.MIN_VALUE) return null;
            if (s < bestCost || bestCost == Integer.MIN_VALUE) {
                scratchG.set(ns[i]);
                bestCost = (int)s;
            }
        }

        // Finds the polygon vertex nearest b's centre, counting only vertices closer than the sum
        // of both shapes' maxExtent. The direction from the disc's centre to that vertex is the
        // extra axis that a corner contact needs.
        int smallestDepth = b.path.maxExtent + a.path.maxExtent;
        boolean vertexCollision = false;
        for (int j = aStart; j < aEnd; ++j) {
            scratchE.setDifference(ps[j], b.position);
            final int magnitude = scratchE.length();
            if (magnitude<smallestDepth) {
                smallestDepth = magnitude;
                scratchI.set(scratchE);
                vertexCollision = true;
            }
        }

        if (vertexCollision) {
            scratchI.normalize();

            s = projectionGapOfPoint(ps, aStart, aEnd, b.position, pb.radius, ibi, scratchI);
            if (s == Integer.MIN_VALUE) return null;
            // The vertex axis wins even if its overlap is up to 255 larger than the best face
            // overlap, favouring corner normals when the two are close.
            if (s < bestCost + 256 || bestCost == Integer.MIN_VALUE) {
                scratchG.set(scratchI);
                bestCost = (int)s;
            }
        }

        // pick an orientation
        scratchB.set(a.transformPoint(pa.centroid));
        scratchC.set(b.transformPoint(pb.centroid));
        scratchA.setDifference(scratchC, scratchB);

        // scratchA points from a's centroid to b's; an axis with a positive projection on it is
        // flipped so that it points from b towards a.
        final long prod = ((long)scratchG.x * scratchA.x + (long)scratchG.y * scratchA.y) >> 12;
        if (prod>0) scratchG.negate();

        scratchH.x = scratchG.x;
        scratchH.y = scratchG.y;
        final Contact ee = acquireContact(e, scratchH, a, ai, b, bi);

        // With the axis pointing at a, the smallest projections are the a vertices deepest inside
        // b.
        final int aHits = pickExtremes(ps, aStart, aEnd, scratchG, bestPointsA, bestIndexA);

        return finishSingle(ee, b, pb, scratchG, aHits);
    }

    private static Contact solveBoth(Body a, int ai, Body b, int bi, Contact e) {
        // Both bodies are polygons; the normals of a and of b are each tested against both vertex
        // ranges.
        final Vec2[] psA = a.getVertices(), psB = b.getVertices();
        final Vec2[] nsA = a.getEdgeNormals(), nsB = b.getEdgeNormals();
        pointsA = a.vertexOffsets;
        pointsB = b.vertexOffsets;

        int aStart, aEnd, bStart, bEnd;
        final PolygonShape pa = (a.path instanceof Aggregate ?
                                 ((Aggregate)a.path).shapes[ai] : a.path);
        aStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai] : 0);
        aEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai + 1] : pa.vertices.length);
        bStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai] : 0);
        bEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai + 1] : nsA.length);

        // aiStart and aiEnd bound b's vertices, and biStart and biEnd bound b's normals.
        int aiStart, aiEnd, biStart, biEnd;
        final PolygonShape pb = (b.path instanceof Aggregate ?
                                 ((Aggregate)b.path).shapes[bi] : b.path);
        aiStart = (b.path instanceof Aggregate ?
                        ((Aggregate)b.path).vertexIndices[bi] : 0);
        aiEnd = (b.path instanceof Aggregate ?
                        ((Aggregate)b.path).vertexIndices[bi + 1] : pb.vertices.length);
        biStart = (b.path instanceof Aggregate ?
                        ((Aggregate)b.path).indices[bi] : 0);
        biEnd = (b.path instanceof Aggregate ?
                        ((Aggregate)b.path).indices[bi + 1] : nsB.length);

        bestCost = Integer.MIN_VALUE;
        long s;
        long bestDepth = 0;
        // Relative velocity of a to b, used to rank shallow overlaps.
        scratchJ.setDifference(a.velocity, b.velocity);
        for (int i = bStart; i < bEnd; ++i) {
            s = projectionGapOfNormal(psA, aStart, aEnd, psB, aiStart, aiEnd, nsA[i]);
            if (s == Integer.MIN_VALUE) return null;
            if (s < bestCost || bestCost == Integer.MIN_VALUE) {
                // Overlaps under 320 compete on the magnitude of n cross v, the relative speed
                // along the edge tangent, and win only if that speed is at least the best seen so
                // far. Deeper overlaps take the axis by the plain minimum rule and leave bestDepth
                // unchanged.
                if (s < 5 * 64) {
                    final long currentDepth = Math.abs(((long)nsA[i].x * scratchJ.y - (long)nsA[i].y * scratchJ.x) >> 12);

                    if (currentDepth >= bestDepth) {
                        scratchG.set(nsA[i]);
                        bestCost = (int)s;
                        sideFlag = true;
                        bestDepth = currentDepth;
                    }
                } else {
                    scratchG.set(nsA[i]);
                    bestCost = (int)s;
                    sideFlag = true;
                }
            } else if (s < 5 * 64) {
                final long currentDepth = Math.abs(((long)nsA[i].x * scratchJ.y - (long)nsA[i].y * scratchJ.x) >> 12);

                if (currentDepth >= bestDepth) {
                    scratchG.set(nsA[i]);
                    bestCost = (int)s;
                    sideFlag = true;
                    bestDepth = currentDepth;
                }
            }
        }
        // Same ranking over b's normals; sideFlag records that the axis came from b.
        for (int i = biStart; i < biEnd; ++i) {
            s = projectionGapOfNormal(psA, aStart, aEnd, psB, aiStart, aiEnd, nsB[i]);
            if (s == Integer.MIN_VALUE) return null;
            if (s < bestCost) {
                if (s < 5 * 64) {
                    final long currentDepth = Math.abs(((long)nsB[i].x * scratchJ.y - (long)nsB[i].y * scratchJ.x) >> 12);
                    if (currentDepth >= bestDepth) {
                        scratchG.set(nsB[i]);
                        bestCost = (int)s;
                        sideFlag = false;
                        bestDepth = currentDepth;
                    }
                } else {
                    scratchG.set(nsB[i]);
                    bestCost = (int)s;
                    sideFlag = false;
                }
            } else if (s < 5 * 64) {
                final long currentDepth = Math.abs(((long)nsB[i].x * scratchJ.y - (long)nsB[i].y * scratchJ.x) >> 12);
                if (currentDepth >= bestDepth) {
                    scratchG.set(nsB[i]);
                    bestCost = (int)s;
                    sideFlag = false;
                    bestDepth = currentDepth;
                }
            }
        }

        // pick an orientation
        scratchB.set(a.transformPoint(pa.centroid));
        scratchC.set(b.transformPoint(pb.centroid));
        scratchA.setDifference(scratchC, scratchB);

        final long prod = ((long)scratchG.x * scratchA.x + (long)scratchG.y * scratchA.y) >> 12;
        if (prod>0) scratchG.negate();

        // a's deepest points use the axis pointing at a. The negated axis then selects b's deepest
        // points, and scratchG stays negated, pointing from a to b, for finishSplit and
        // bestOffset.
        final int aHits = pickExtremes(psA, aStart, aEnd, scratchG, bestPointsA, bestIndexA);
        scratchG.negate();
        final int bHits = pickExtremes(psB, aiStart, aiEnd, scratchG, bestPointsB, bestIndexB);

        // scratchH is negated back to the b-to-a direction before it becomes the contact normal.
        scratchH.x = scratchG.x;
        scratchH.y = scratchG.y;
        scratchH.negate();
        final Contact ee = acquireContact(e, scratchH, a, ai, b, bi);
        return finishSplit(ee, scratchG, aHits, bHits, psA, aStart, aEnd, psB, aiStart, aiEnd);
    }

    // pair-track or pair-strip
    private static Contact solveOneSided(Body a, int ai, Body b, int bi,
                                      Vec2 s, Vec2 e, short dir, Contact prev) {
        // Body a is the disc and the track edge from s to e is the other side; the static body b
        // becomes the contact's first body.
        pairPoints[0] = s;
        pairPoints[1] = e;

        // Unit normal of the edge. With dir 0 it is turned to the side a's centre lies on, dir 1
        // always flips it, and other values keep the rotated direction.
        scratchF.set(e);
        scratchF.subtract(s);
        scratchF.normalize();
        scratchF.rotateQuarter();

        // tmpPairBuffer supplies offsets for the edge endpoints, and a's offsets are read at
        // aiStart.
        pointsA = tmpPairBuffer;
        pointsB = a.vertexOffsets;

        if ((dir==0 && !a.position.isLeftOf(s, e)) || dir==1)
            scratchF.negate();

        int aiStart;
        PolygonShape pa = (a.path instanceof Aggregate ?
                           ((Aggregate)a.path).shapes[ai] : a.path);
        aiStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai] : 0);

        bestCost = Integer.MIN_VALUE;
        // Both endpoints project equally onto the edge normal, so the range 0 to 1 tests only s.
        long s1 = projectionGapOfPoint(pairPoints, 0, 1, a.position, pa.radius, aiStart, scratchF);
        if (s1 == Integer.MIN_VALUE) return null;

        scratchG.set(scratchF);
        bestCost = (int)s1;

        // Only endpoints nearer than the normal's approximate length plus the shape's maxExtent
        // can give a corner axis. The nearer endpoint wins, and its axis is accepted with the same
        // 256 tolerance as in solveSplit.
        int smallestDepth = scratchF.approxLength() + pa.maxExtent;
        boolean vertexCollision = false;
        for (int j = 0; j < pairPoints.length; ++j) {
            scratchE.setDifference(pairPoints[j], a.position);
            final int magnitude = scratchE.length();
            if (magnitude<smallestDepth) {
                smallestDepth = magnitude;
                scratchI.set(scratchE);
                vertexCollision = true;
            }
        }

        if (vertexCollision) {
            scratchI.normalize();

            final long s2 = projectionGapOfPoint(pairPoints, 0, 2, a.position, pa.radius, aiStart, scratchI);
            if (s2 == Integer.MIN_VALUE) return null;

            if (s2 < bestCost + 256 || bestCost == Integer.MIN_VALUE) {
                scratchG.set(scratchI);
                bestCost = (int)s2;
            }
        }

        scratchH.x = scratchG.x;
        scratchH.y = scratchG.y;
        // Static body first, disc second.
        final Contact ee = acquireContact(prev, scratchH, b, bi, a, ai);

        // One hit means an edge endpoint touches the disc; two mean the whole edge faces it.
        final int aHits = pickExtremes(pairPoints, 0, 2, scratchG, bestPointsA, bestIndexA);

        return finishSingle(ee, a, pa, scratchG, aHits);
    }

    // split-track or split-strip
    private static Contact solveOneSidedSplit(Body a, int ai, Body b, int bi,
                                           Vec2 s, Vec2 e, short dir, Contact prev) {
        // Polygon a against the track edge from s to e; here dir 2, not 1, forces the normal to
        // flip.
        final Vec2[] ps = a.getVertices();
        pairPoints[0] = s;
        pairPoints[1] = e;

        final Vec2[] ns = a.getEdgeNormals();
        scratchF.set(e);
        scratchF.subtract(s);
        scratchF.normalize();
        scratchF.rotateQuarter();

        pointsA = a.vertexOffsets;
        pointsB = tmpPairBuffer;

        if ((dir==0 && !a.position.isLeftOf(s, e)) || dir==2)
            scratchF.negate();

        int aStart, aEnd, aiStart, aiEnd;
        final PolygonShape pa = (a.path instanceof Aggregate ?
                                 ((Aggregate)a.path).shapes[ai] : a.path);
        aStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai] : 0);
        aEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).vertexIndices[ai + 1] : pa.vertices.length);
        aiStart = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai] : 0);
        aiEnd = (a.path instanceof Aggregate ?
                        ((Aggregate)a.path).indices[ai + 1] : ns.length);

        bestCost = Integer.MIN_VALUE;
        long s1;
        // a's normals are tested against both endpoints, but the edge normal only against s, since
        // both endpoints share that projection. The edge normal must be strictly smaller to
        // replace a face normal.
        for (int i = aiStart; i < aiEnd; ++i) {
            s1 = projectionGapOfNormal(ps, aStart, aEnd, pairPoints, 0, 2, ns[i]);
            if (s1 == Integer.MIN_VALUE) return null;
            if (s1 < bestCost || bestCost == Integer.MIN_VALUE) {
                scratchG.set(ns[i]);
                bestCost = (int)s1;
            }
        }
        final long s2 = projectionGapOfNormal(ps, aStart, aEnd, pairPoints, 0, 1, scratchF);
        if (s2 == Integer.MIN_VALUE) return null;
        if (s2 < bestCost) {
            scratchG.set(scratchF);
            bestCost = (int)s2;
        }

        // With dir 0 the axis is flipped if it points from a's centroid towards the edge midpoint,
        // so it ends up pointing from the edge to a. With dir 1 or 2 it is flipped unless it has a
        // positive projection on the edge normal. Other values leave it as chosen.
        switch (dir) {
        case 0:
            scratchB.set(s);
            scratchB.x += e.x;
            scratchB.y += e.y;
            scratchB.x /= 2;
            scratchB.y /= 2;
            scratchC.set(a.transformPoint(pa.centroid));
            scratchA.setDifference(scratchB, scratchC);
            if ((((long)scratchG.x * scratchA.x + (long)scratchG.y * scratchA.y)>>12) > 0) scratchG.negate();
            break;
        case 1:
        case 2:
            if ((((long)scratchG.x * scratchF.x + (long)scratchG.y * scratchF.y)>>12) <= 0) scratchG.negate();
            break;
        default:
            break;
        }

        // As in solveBoth, scratchG ends negated, and scratchH restores the direction it had
        // before that negation for the contact.
        final int aHits = pickExtremes(ps, aStart, aEnd, scratchG, bestPointsA, bestIndexA);
        scratchG.negate();
        final int bHits = pickExtremes(pairPoints, 0, 2, scratchG, bestPointsB, bestIndexB);

        scratchH.x = scratchG.x;
        scratchH.y = scratchG.y;
        scratchH.negate();
        final Contact ee = acquireContact(prev, scratchH, a, ai, b, bi);
        return finishSplit(ee, scratchG, aHits, bHits, ps, aStart, aEnd, pairPoints, 0, 2);
    }

    /**
     * Writes the contact points from pickExtremes' hits. A lone point on a is used first, then a
     * lone point on b, with the boolean telling which body the point belongs to. Any other
     * combination returns null.
     */
    private static Contact finishSplit(Contact e, Vec2 normal,
                                    int numA, int numB,
                                    Vec2[] pointsA, int aStart, int aEnd,
                                    Vec2[] pointsB, int bStart, int bEnd) {
        if (numA==1) {
            e.setFirst(bestPointsA[0], bestCost, true);
            return e;
        }
        if (numA==2 && numB==1) {
            e.setFirst(bestPointsB[0], bestCost, false);
            return e;
        }
        // Two points on each side means an edge meets an edge; the contact keeps the two inner
        // ends of their overlap along the tangent.
        if (numA==2 && numB==2) {
            // extents of both point pairs across the normal
            int index0=0, index1=0;
            // Cross products with the normal give each point's position along the tangent; index0
            // and index1 mark the lower point of each pair.
            long min1 = (((long)bestPointsA[0].x * normal.y - (long)bestPointsA[0].y * normal.x) >> 12);
            long max1 = min1;
            final long min1Test = (((long)bestPointsA[1].x * normal.y - (long)bestPointsA[1].y * normal.x) >> 12);
            if (min1 > min1Test) {
                min1 = min1Test;
                index0 = 1;
            } else if (min1 < min1Test) {
               max1 = min1Test;
            }

            long min2 = (((long)bestPointsB[0].x * normal.y - (long)bestPointsB[0].y * normal.x) >> 12);
            long max2 = min2;
            final long min2Test = (((long)bestPointsB[1].x * normal.y - (long)bestPointsB[1].y * normal.x) >> 12);
            if (min2 > min2Test) {
                min2 = min2Test;
                index1 = 1;
            } else if (max2 < min2Test) {
                max2 = min2Test;
            }

            // Example: A lies at tangent 0 and 100, B at 40 and 150. max1 < max2 makes A's upper
            // point (100) the first contact, and min1 < min2 makes B's lower point (40) the
            // second, so the two points span the overlap from 40 to 100.
            if (max1 < max2) {
                // Depth is the ray offset from bestOffset minus how far the point lies beyond its
                // side's deepest point.
                final int offset = bestOffset(bestPointsA[1 - index0], true, pointsB, bStart, bEnd);
                e.setFirst(bestPointsA[1 - index0], offset - bestIndexA[1 - index0], true);
            } else {
                final int offset = bestOffset(bestPointsB[1 - index1], false, pointsA, aStart, aEnd);
                e.setFirst(bestPointsB[1 - index1], offset - bestIndexB[1 - index1], false);
            }
            if (min1 < min2) {
                final int offset = bestOffset(bestPointsB[index1], false, pointsA, aStart, aEnd);
                e.setSecond(bestPointsB[index1], offset - bestIndexB[index1], false);
            } else {
                final int offset = bestOffset(bestPointsA[index0], true, pointsB, bStart, bEnd);
                e.setSecond(bestPointsA[index0], offset - bestIndexA[index0], true);
            }

            return e;
        }
        return null;
    }

    /**
     * A lone hit is a point of the polygon or edge, with depth bestCost. Two hits mean a face
     * touches the disc, so the point is placed on the disc's surface one radius along the axis.
     * Negating normal here also changes scratchG for the caller.
     */
    private static Contact finishSingle(Contact e, Body a, PolygonShape pa, Vec2 normal, int numA) {
        if (numA == 1) {
            e.setFirst(bestPointsA[0], bestCost, true);
            return e;
        }
        if (numA == 2) {
            normal.negate();
            scratchB.set(a.position);
            scratchB.addScaled(normal, -pa.radius);
            e.setFirst(scratchB, bestCost, false);
            return e;
        }
        return null;
    }

    /**
     * Reuses e when one is given, with only clear and init applied. Otherwise it pops a Contact
     * from PhysicsWorld's free list and zeroes its anchor, normal and tangent vectors before init,
     * or allocates a new one if the list is empty.
     */
    private static Contact acquireContact(Contact e, Vec2 n, Body a, int ai,
                                   Body b, int bi) {
        if (e == null) {
            if (PhysicsWorld.freeCount > 0) {
                // The pre-decrement takes the top entry, and nulling the slot stops the list from
                // referencing a Contact that is now in use.
                e = PhysicsWorld.freeList[--PhysicsWorld.freeCount];
                PhysicsWorld.freeList[PhysicsWorld.freeCount] = null;
                e.clear();
                e.anchorA.setXY(0, 0);
                e.anchorB.setXY(0, 0);
                e.normalA.setXY(0, 0);
                e.normalB.setXY(0, 0);
                e.tangentA.setXY(0, 0);
                e.tangentB.setXY(0, 0);
                e.init(n, a, ai, b, bi);
            } else {
                e = new Contact(n, a, ai, b, bi);
            }
        } else {
            e.clear();
            e.init(n, a, ai, b, bi);
        }
        return e;
    }

    // -- projection tests --

    // Projects both vertex sets onto the axis n and returns the negated gap
    // between them, or Integer.MIN_VALUE when they are separated along n.
    private static long projectionGapOfNormal(final Vec2[] verticesA, int astart, int aend,
                                              final Vec2[] verticesB, int bstart, int bend,
                                              final Vec2 n) {
        // Besides the vertex projections, each side tracks the offset projections at its extreme
        // vertices: apl and bpl take the negative one at the minimum, aph and bph the positive one
        // at the maximum. These become the tolerances apure and bpure, which are never positive,
        // so the sets count as touching while the gap is no wider than their magnitude.
        long apl=0, aph=0, bpl=0, bph=0;
        long amin, amax;

        amin = amax = (((long)verticesA[astart].x * n.x + (long)verticesA[astart].y * n.y)>>12);
        final long pprojStart = (((long)pointsA[astart].x * n.x + (long)pointsA[astart].y * n.y)>>12);
        if (pprojStart<0)
            apl = pprojStart;
        else
            aph = pprojStart;
        for (int i = astart + 1; i < aend; ++i) {
            final long proj0 = (((long)verticesA[i].x * n.x + (long)verticesA[i].y * n.y)>>12);
            final long pproj0 = (((long)pointsA[i].x * n.x + (long)pointsA[i].y * n.y)>>12);
            // Ties use <= and >=, so among equal projections the later vertex supplies the offset.
            if (proj0<=amin) {
                amin = proj0;
                if (pproj0<0)
                    apl = pproj0;
            }
            if (proj0>=amax) {
                amax = proj0;
                if (pproj0>0)
                    aph = pproj0;
            }
        }

        long bmin, bmax;
        bmin = bmax = (((long)verticesB[bstart].x * n.x + (long)verticesB[bstart].y * n.y)>>12);
        final long pprojStartB = (((long)pointsB[bstart].x * n.x + (long)pointsB[bstart].y * n.y)>>12);
        if (pprojStartB<0)
            bpl = pprojStartB;
        else
            bph = pprojStartB;
        for (int i = bstart + 1; i < bend; ++i) {
            final long proj1 = (((long)verticesB[i].x * n.x + (long)verticesB[i].y * n.y)>>12);
            final long pproj1 = (((long)pointsB[i].x * n.x + (long)pointsB[i].y * n.y)>>12);
            if (proj1<=bmin) {
                bmin = proj1;
                if (pproj1<0)
                    bpl = pproj1;
            }
            if (proj1>=bmax) {
                bmax = proj1;
                if (pproj1>0)
                    bph = pproj1;
            }
        }

        final long apure = Math.min(apl, -bph);
        final long bpure = Math.min(bpl, -aph);

        // Example: A spans 0 to 100, B spans 80 to 200, and both tolerances are 0. Both
        // differences, -200 and -20, pass; the larger is -20, so 20 is returned as the overlap.
        if (amin - bmax<=-apure
            &&
            bmin - amax<=-bpure) {
            if (amin - bmax>bmin - amax) {
                return -(amin - bmax);
            }
            return -(bmin - amax);
        }
        // Separated along n; every caller treats this as no contact.
        return Integer.MIN_VALUE;
    }

    /**
     * Same test with B as a disc: its interval is its centre's projection plus or minus radius,
     * and its tolerance comes from the single offset at offsetIndexB in pointsB.
     */
    private static long projectionGapOfPoint(final Vec2[] verticesA, int astart, int aend,
                                             final Vec2 centerB, final int radius, int offsetIndexB,
                                             final Vec2 n) { // B is a point
        long apl=0, aph=0, bpl=0, bph=0;
        long amin, amax;

        amin = amax = (((long)verticesA[astart].x * n.x + (long)verticesA[astart].y * n.y)>>12);
        final long pprojStart = (((long)pointsA[astart].x * n.x + (long)pointsA[astart].y * n.y)>>12);
        if (pprojStart<0)
            apl = pprojStart;
        else
            aph = pprojStart;
        for (int i = astart + 1; i < aend; ++i) {
            final long proj0 = (((long)verticesA[i].x * n.x + (long)verticesA[i].y * n.y)>>12);
            final long pproj0 = (((long)pointsA[i].x * n.x + (long)pointsA[i].y * n.y)>>12);
            if (proj0<=amin) {
                amin = proj0;
                if (pproj0<0)
                    apl = pproj0;
            }
            if (proj0>=amax) {
                amax = proj0;
                if (pproj0>0)
                    aph = pproj0;
            }
        }

        final long bmin = (((long)centerB.x * n.x + (long)centerB.y * n.y)>>12) - radius;
        final long bmax = (((long)centerB.x * n.x + (long)centerB.y * n.y)>>12) + radius;
        final long pproj1 = (((long)pointsB[offsetIndexB].x * n.x + (long)pointsB[offsetIndexB].y * n.y)>>12);
        if (pproj1<0)
            bpl = pproj1;
        else
            bph = pproj1;

        final long apure = Math.min(apl, -bph);
        final long bpure = Math.min(bpl, -aph);

        if (amin - bmax<=-apure
            &&
            bmin - amax<=-bpure) {
            if (amin - bmax>bmin - amax) {
                return -(amin - bmax);
            }
            return -(bmin - amax);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Finds the lowest and second-lowest projections of the points onto normal, so at least two
     * points are required. The lowest is always returned, with relative index 0. The second is
     * added only if it lies within max(bestCost, 16384) of the lowest, and its index is that
     * distance. Example: projections 10, 50 and 300 with bestCost 100 give hits at 10 and 50, with
     * indices 0 and 40.
     */
    private static int pickExtremes(final Vec2[] points, int start, int end,
                                    Vec2 normal, Vec2[] outArray, int[] outIndex) {
        // normal should be unit-length
        final long dot1 = (((long)points[start].x * normal.x + (long)points[start].y * normal.y)>>12);
        final long dot2 = (((long)points[start + 1].x * normal.x + (long)points[start + 1].y * normal.y)>>12);
        long min1 = dot1, max1 = dot2;
        int mini1=start, maxi1=start + 1;
        if (max1<min1) {
            final long swapDot = min1;
            min1 = max1;
            max1 = swapDot;
            final int swapIndex = mini1;
            mini1 = maxi1;
            maxi1 = swapIndex;
        }
        for (int i = start + 2; i < end; ++i) {
            final long dot = (((long)points[i].x * normal.x + (long)points[i].y * normal.y)>>12);
            // A new minimum pushes the old one into second place; otherwise a value below the
            // current second replaces it.
            if (dot<min1) {
                max1 = min1;
                min1 = dot;
                maxi1 = mini1;
                mini1 = i;
            }
            else if (dot<max1) {
                max1 = dot;
                maxi1 = i;
            }
        }
        int hits=0;
        outArray[hits] = points[mini1];
        outIndex[hits++] = 0;
        if (max1<(int)min1 +
            (bestCost>16384 ?
             bestCost :
             16384)) {
            outArray[hits] = points[maxi1];
            outIndex[hits++] = (int)(max1 - min1);
        }
        return hits;
    }

    /**
     * Works only when sideFlag equals usePointNormal; otherwise it returns bestCost unchanged. It
     * casts a ray bestCost*1000 long from pt, along scratchH for a's points or scratchG for b's,
     * across each edge of the other side's closed outline. It returns the distance to the nearest
     * crossing, made negative when pt minus the crossing projects positively on the ray, or 0 when
     * nothing is crossed.
     */
    private static final int bestOffset(Vec2 pt, boolean usePointNormal,
                                        Vec2[] constraintPoints, int start, int end) {
        if (sideFlag == usePointNormal) {
            scratchB.set(pt);
            final Vec2 testVector = (usePointNormal ? scratchH : scratchG);
            scratchB.addScaled(testVector, bestCost * 1000);
            final Vec2 temp = scratchC, diff = scratchD;
            int bestDepth = -1, bestOffset = 0;
            // prev starts at the last point, so the edge from end-1 back to start is tested first;
            // with a two-point segment the same edge is tested twice.
            int prev = end - 1;
            for (int i = start; i < end; i += 1) {
                if (Vec2.intersect(constraintPoints[i], constraintPoints[prev], pt, scratchB, temp)) {
                    diff.set(pt);
                    diff.subtract(temp);
                    final int dist = diff.length();
                    if (bestDepth==-1 || bestDepth>dist) {
                        bestDepth = dist;
                        bestOffset = dist;
                        final long sign = (((long)testVector.x * diff.x + (long)testVector.y * diff.y)>>12);
                        if (sign>0)
                            bestOffset = -bestOffset;
                    }
                }
                prev = i;
            }

            if (bestDepth == -1)
                return 0;
            return bestOffset;
        }
        return bestCost;
    }
}
