/*
 * Estimates three angles in degrees from a model matrix. It projects a unit sphere, marked with
 * latitude rings, two poles and an equator point, into a 1000 by 1000 square and measures
 * triangles between the projected points and a fixed eye. computeOrientation drives the work:
 * transformPoints rebuilds the sphere with buildSphere and projects every point in place. Pitch
 * comes from the triangle formed by the south pole, the eye and the square's center. Heading comes
 * from the ring point nearest the eye, interpolated toward a neighbour, or from the equator point
 * when the pitch is steep. Roll comes from a pole's angle around the center. All vectors and
 * matrices are fields reused on every call, so concurrent calls on one instance overwrite each
 * other.
 */
package FileNotFoundException;

import java.util.ArrayList;
import java.util.List;

class CompassSphere {
    /**
     * The 792 ring points, 11 rings of 72, stored at index ring * 72 + step. Each projection
     * overwrites their coordinates.
     */
    private final ArrayList<Vector4> points = new ArrayList<>(793);
    private final Vector4 topAnchor;
    private final Vector4 bottomAnchor;
    private final Vector4 center;
    private final Vector4 eye;
    private final Vector4 northPole;
    private final Vector4 southPole;
    private final Vector4 equator;
    private final Vector4 topEdge;
    private final Vector4 bottomEdge;
    private final Vector4 leftEdge;
    private final Vector4 rightEdge;
    private final Matrix4x4 projection;
    private final Matrix4x4 mvp;
    /**
     * The ring points plus the north pole, south pole and equator point, so one loop projects all
     * 795 together.
     */
    private final List<Vector4> allPoints;
    private final Vector4 temp;

    CompassSphere() {
        this.topAnchor = new Vector4();
        this.bottomAnchor = new Vector4();
        this.center = new Vector4();
        this.eye = new Vector4();
        this.northPole = new Vector4();
        this.southPole = new Vector4();
        this.equator = new Vector4();
        this.topEdge = new Vector4();
        this.bottomEdge = new Vector4();
        this.leftEdge = new Vector4();
        this.rightEdge = new Vector4();
        this.projection = new Matrix4x4();
        this.mvp = new Matrix4x4();
        this.allPoints = new ArrayList<>();
        this.temp = new Vector4();
        // setOrtho2D(0, 0, 1, -1) yields scales 2 on x, -2 on y and -2 on z, with a translation of
        // -1 on each axis.
        this.projection.setOrtho2D(0.0F, 0.0F, 1.0F, -1.0F);

        for (int i = 0; i < 792; ++i) {
            this.points.add(new Vector4());
        }

        this.allPoints.addAll(this.points);
        this.allPoints.add(this.northPole);
        this.allPoints.add(this.southPole);
        this.allPoints.add(this.equator);
    }

    /**
     * Rebuilds the sphere, forms mvp as projection times model, then maps each point so a
     * projected coordinate c becomes c * 500 + 500; -1..1 therefore spans 0..1000 with 500 at the
     * center, and z is scaled by 500 with no offset. Modes 0, 1 and 3 use this mapping. Mode 2
     * mirrors x and y around 500. Any other mode leaves the points as unprojected unit directions.
     */
    private void transformPoints(Matrix4x4 model, int mode) {
        this.buildSphere();
        this.mvp.setIdentity().multiply(this.projection).multiply(model);
        if (mode != 0 && mode != 1) {
            if (mode == 2) {
                // Mode 2 negates the projected x and y.
                for (Vector4 point : this.allPoints) {
                    // y and z are negated and w set to 0 before the matrix is applied; the same is
                    // done in the loop below.
                    this.temp.set(point.x, -point.y, -point.z, 0.0F);
                    this.temp.multiply(this.mvp);
                    Vector4 projected = this.temp;
                    point.x = -projected.x * 0.5F * 1000.0F + 500.0F;
                    point.y = -projected.y * 0.5F * 1000.0F + 500.0F + 0.0F;
                    point.z = projected.z * 0.5F * 1000.0F;
                }
                return;
            }
            if (mode != 3) {
                return;
            }
        }

        for (Vector4 point : this.allPoints) {
            this.temp.set(point.x, -point.y, -point.z, 0.0F);
            this.temp.multiply(this.mvp);
            Vector4 projected = this.temp;
            point.x = projected.x * 0.5F * 1000.0F * 1.0F + 500.0F;
            point.y = projected.y * 0.5F * 1000.0F * 1.0F + 500.0F + 0.0F;
            point.z = projected.z * 0.5F * 1000.0F * 1.0F;
        }
    }

    /**
     * By the law of sines, a side divided by twice the circumradius is the sine of the opposite
     * angle, so with a radius from sideProduct this returns that angle in radians. A ratio above 1
     * gives NaN, which computeOrientation later replaces with 0.
     */
    private static float angleFromRatio(float side, float radius) {
        return (float) StrictMath.asin((double) (side / (2.0F * radius)));
    }

    /**
     * Runs before every projection because transformPoints overwrites the coordinates in place. A
     * ring point at latitude lat and longitude lon gets direction (sin lon * cos lat, -cos lon *
     * cos lat, sin lat); height uses cos(90 - lat), which equals sin lat.
     */
    private void buildSphere() {
        this.northPole.setDirection(0.0F, 0.0F, 1.0F);
        this.southPole.setDirection(0.0F, 0.0F, -1.0F);

        // 11 rings of latitude, 15 degrees apart, with 72 points each, 5 degrees apart.
        for (int ring = 0; ring < 11; ++ring) {
            int latitude = (ring - 5) * 15;
            float ringRadius = (float) StrictMath.cos((double) (latitude * 0.017453292F));
            float height = (float) StrictMath.cos((double) ((90 - latitude) * 0.017453292F));

            for (int step = 0; step < 72; ++step) {
                double longitude = (double) (step * 5 * 0.017453292F);
                float sin = (float) StrictMath.sin(longitude);
                float cos = (float) StrictMath.cos(longitude);
                this.points.get(ring * 72 + step).setDirection(sin * ringRadius * 1.0F, -cos * ringRadius * 1.0F, height * 1.0F);
            }
        }

        // Index 360 is ring 5, step 0, which is latitude 0 and longitude 0, so the equator point
        // starts at (0, -1, 0).
        this.equator.copyFrom(this.points.get(360));
    }

    /**
     * Circumradius of a triangle with sides a, b, c: abc divided by the square root of Heron's
     * product. For sides 3, 4, 5 the product is 12 * 4 * 2 * 6 = 576, giving 60 / 24 = 2.5. A
     * degenerate triangle makes the root zero.
     */
    private static float sideProduct(float a, float b, float c) {
        return a * b * c / (float) Math.sqrt((double) ((a + b + c) * (a - b + c) * (a + b - c) * (b + c - a)));
    }

    /**
     * Maps any angle into [0, 360): -128 becomes -128 - (-1 * 360) = 232, and 360 becomes 0.
     */
    private static float wrapDegrees(double degrees) {
        return (float) (degrees - Math.floor(degrees / 360.0D) * 360.0D);
    }

    /**
     * Works like angleFromRatio but clamps the ratio to [-1, 1], so rounding that pushes it just
     * past 1 gives 90 degrees instead of NaN.
     */
    private static float safeAsin(float side, float radius) {
        return (float) StrictMath.asin((double) Math.min(1.0F, Math.max(-1.0F, side / (2.0F * radius))));
    }

    // Writes three angles in degrees to out.
    public void computeOrientation(Matrix4x4 model, int mode, float[] out) {
        this.transformPoints(model, mode);
        // The eye sits 1000 units from the square's center (500, 500), on the side where projected
        // points have negative z.
        this.eye.setDirection(500.0F, 500.0F, -1000.0F);
        this.center.setDirection(500.0F, 500.0F, 0.0F);
        float eyeToSouth = this.eye.distance(this.southPole);
        float eyeToNorth = this.eye.distance(this.northPole);
        float sideA = this.center.distance(this.southPole);
        float sideB = this.center.distance(this.eye);
        float southToEye = this.southPole.distance(this.eye);
        // In the triangle center, south pole, eye, the angle at the center lies opposite
        // southToEye. Subtracting 90 gives 0 when that angle is a right angle. The sign is then
        // set by which pole lies farther from the eye.
        float pitch = angleFromRatio(southToEye, sideProduct(sideA, sideB, southToEye)) * 57.29578F - 90.0F;
        if (eyeToSouth > eyeToNorth) {
            pitch = -pitch;
        }

        if (Float.isNaN(pitch) || Float.isInfinite(pitch)) {
            pitch = 0.0F;
        }

        this.eye.setDirection(500.0F, 500.0F, -1000.0F);
        double heading;
        if (Math.abs(pitch) < 99.0F) {
            // Find the visible sphere point closest to the eye.
            float nearestDistance = Float.MAX_VALUE;
            int nearest = 0;
            for (int i = 0; i < 792; ++i) {
                Vector4 point = this.points.get(i);
                // Only points on the eye's side of the square are considered; if none qualify,
                // nearest stays 0.
                if (point.z < 0.0F) {
                    float distance = this.eye.distance(point);
                    if (distance < nearestDistance) {
                        nearestDistance = distance;
                        nearest = i;
                    }
                }
            }

            // Choose the ring neighbours of nearest, wrapping within its ring. For column 0, e.g.
            // 144, next is 145 and previous is 215. For column 71, e.g. 215, next is 214 and
            // previous is 144.
            int column = nearest % 72;
            int next = nearest + 1;
            int previous;
            if (column == 0) {
                previous = nearest + 72;
                previous--;
            } else if (next % 72 != 0) {
                previous = nearest - 1;
            } else {
                next = nearest - 1;
                previous = nearest - 72;
                previous++;
            }

            int baseIndex;
            if (next >= 0 && previous >= 0 && next < 792 && previous < 792) {
                // sideA and sideB are reused here as eye distances along the ring.
                sideA = this.eye.distance(this.points.get(next));
                float previousDistance = this.eye.distance(this.points.get(previous));
                // Keep in next whichever neighbour is closer to the eye, with its eye distance in
                // sideA.
                if (!(sideA < previousDistance)) {
                    next = previous;
                    sideA = previousDistance;
                }

                // Orders the pair so baseIndex is the lower-longitude end of their 5-degree step,
                // with the ring seam treated as 355 to 360. sideA becomes the eye distance to
                // baseIndex and sideB the distance to the other end. For nearest 215 with chosen
                // neighbour 144, the base is 215 at 355 degrees.
                if (next < nearest ? (nearest + 1) % 72 != 0 || next != previous : column == 0 && next == previous) {
                    sideB = nearestDistance;
                    baseIndex = next;
                } else {
                    sideB = sideA;
                    sideA = nearestDistance;
                    baseIndex = nearest;
                }
            } else {
                baseIndex = 0;
                next = 0;
            }

            Vector4 neighbor = next <= 791 && next >= 0 ? this.points.get(next) : next < 0 ? this.southPole : this.northPole;
            float baseAngle = baseIndex % 72 * 5.0F;
            float spacing = this.points.get(nearest).distance(neighbor);
            // The cosine of the angle at the base corner times sideA is the distance from the base
            // point to the foot of the eye's perpendicular on the segment. Dividing by spacing
            // gives the fraction of the 5-degree step. E.g. base column 10 (50 degrees) with
            // fraction 0.4 gives 52 - 180 = -128, which wrapDegrees turns into 232.
            heading = baseAngle + (float) StrictMath.cos(safeAsin(sideB, sideProduct(sideA, sideB, spacing)))
                    * sideA / spacing * 5.0F - 180.0F;
        } else {
            // Steep case: the heading comes from where the projected equator point sits around the
            // center, compared with reference points 300 units above, below, left and right of it.
            this.topEdge.setDirection(500.0F, 200.0F, 0.0F);
            this.bottomEdge.setDirection(500.0F, 800.0F, 0.0F);
            this.leftEdge.setDirection(200.0F, 500.0F, 0.0F);
            this.rightEdge.setDirection(800.0F, 500.0F, 0.0F);
            float toTop = this.equator.distance(this.topEdge);
            float toBottom = this.equator.distance(this.bottomEdge);
            float toLeft = this.equator.distance(this.leftEdge);
            float toRight = this.equator.distance(this.rightEdge);
            float centerToEquator = this.center.distance(this.equator);
            float centerToTop = this.center.distance(this.topEdge);
            float equatorToTop = this.equator.distance(this.topEdge);
            // Angle at the center between the equator point and the top reference, negated.
            // Because asin of a positive ratio covers only 0 to 90 degrees, the nearer of
            // top/bottom and of left/right picks the quadrant.
            float angle = -angleFromRatio(equatorToTop, sideProduct(centerToEquator, centerToTop, equatorToTop)) * 57.29578F;
            if (toTop < toBottom) {
                if (toLeft < toRight) {
                    angle = 360.0F - angle;
                }
            } else if (toLeft < toRight) {
                angle += 180.0F;
            } else {
                angle = 180.0F - angle;
            }

            heading = pitch > 0.0F ? 180.0F - angle : angle;
        }

        float wrappedHeading = wrapDegrees(heading);
        if (Float.isNaN(wrappedHeading) || Float.isInfinite(wrappedHeading)) {
            wrappedHeading = 0.0F;
        }

        float roll;
        // Roll is measured only in the same pitch range as the ring-based heading; otherwise it is
        // 0.
        if (Math.abs(pitch) < 99.0F) {
            this.topAnchor.setDirection(500.0F, 200.0F, 0.0F);
            this.bottomAnchor.setDirection(500.0F, 800.0F, 0.0F);
            Vector4 anchor;
            Vector4 pole;
            int side;
            // A negative pitch pairs the bottom anchor with the north pole, otherwise the top
            // anchor with the south pole; side records the pair for the sign test below.
            if (pitch < 0.0F) {
                anchor = this.bottomAnchor;
                pole = this.northPole;
                side = 0;
            } else {
                anchor = this.topAnchor;
                pole = this.southPole;
                side = 1;
            }

            Vector4 center = this.center;
            // These distances ignore z, so the angle is taken in the screen plane.
            float anchorToCenter = (float) Math.sqrt((anchor.x - center.x) * (anchor.x - center.x)
                    + (anchor.y - center.y) * (anchor.y - center.y));
            float anchorToPole = (float) Math.sqrt((anchor.x - pole.x) * (anchor.x - pole.x)
                    + (anchor.y - pole.y) * (anchor.y - pole.y));
            float centerToPole = (float) Math.sqrt((center.x - pole.x) * (center.x - pole.x)
                    + (center.y - pole.y) * (center.y - pole.y));
            // Law of cosines for the angle at the center between anchor and pole. A result of 1 or
            // more, or NaN from a zero distance, fails the test below and leaves roll at 0.
            float cosine = (anchorToCenter * anchorToCenter + centerToPole * centerToPole - anchorToPole * anchorToPole)
                    / (anchorToCenter * 2.0F * centerToPole);
            if (cosine < 1.0F) {
                float degrees = (float) StrictMath.acos(cosine) * 57.29578F;
                float dx = anchor.x - pole.x;
                // The sign of the anchor-to-pole x offset sets the direction, with the test
                // reversed for the top pair, before wrapping into [0, 360).
                float wrapped = wrapDegrees((side == 1 ? dx < 0.0F : dx > 0.0F) ? -degrees : degrees);
                // Within 3 degrees of zero reads as 0. Other values snap to the nearest half
                // degree, e.g. 47.3 gives round(94.6) = 95, so 47.5.
                if (!(wrapped <= 3.0F) && !(wrapped >= 357.0F)) {
                    double value = wrapped;
                    roll = Math.round(value / 0.5) * 0.5F;
                } else {
                    roll = 0.0F;
                }
            } else {
                roll = 0.0F;
            }
        } else {
            roll = 0.0F;
        }

        // Any NaN or infinite result becomes 0. out must hold at least three values.
        float safeHeading = Float.isNaN(wrappedHeading) || Float.isInfinite(wrappedHeading) ? 0.0F : wrappedHeading;
        float safePitch = Float.isNaN(pitch) || Float.isInfinite(pitch) ? 0.0F : pitch;
        float safeRoll = !Float.isNaN(roll) && !Float.isInfinite(roll) ? roll : 0.0F;
        out[0] = safeHeading;
        out[1] = safePitch;
        out[2] = safeRoll;
    }
}
