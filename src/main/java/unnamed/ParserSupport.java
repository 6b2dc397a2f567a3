/*
 * Reads one layer-properties object from a kj3 reader into an xk, matching each key against
 * TOP_LEVEL_KEYS and handing the value to an nk or al parser. After the loop, the isNullOr helpers
 * turn properties that hold only a neutral value into null, so the xk carries null instead of a
 * no-op value. startFrame, timeStretch and inFrame are passed through without such a check.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.EOFException;

public abstract class ParserSupport {
  /**
   * parseLayer numbers its switch cases 0 to 9, matching the positions of these ten keys, so
   * reordering the list changes which property each key fills.
   */
  public static final kj3.a TOP_LEVEL_KEYS = kj3.a.a(
      "a", "p", "s", "rz", "r", "o", "so", "eo", "sk", "sa");
  public static final kj3.a SHAPE_KEYS = kj3.a.a("k");

  public static boolean isNullOrZeroPosition(@Nullable mk points) {
    //noinspection SimplifiableIfStatement
    if (points == null) {
      return true;
    }

    // A non-null points counts as neutral only when c() holds and the first entry's b equals (0,
    // 0).
    return points.c() &&  points.b().get(0).b.equals(0f, 0f);
  }

  public static boolean isNullOrZeroPath(@Nullable zk animatable) {
    // An rk instance is never treated as neutral, whatever its first value.
    return animatable == null ||
        (!(animatable instanceof rk) && animatable.c() &&
            animatable.b().get(0).b.equals(0f, 0f));
  }

  public static boolean isNullOrZeroFloat(@Nullable ik animatable) {
    //noinspection SimplifiableIfStatement
    if (animatable == null) {
      return true;
    }

    return animatable.c() && animatable.b().get(0).b == 0;
  }

  public static boolean isNullOrUnitScale(@Nullable pk points) {
    if (points == null) {
      return true;
    }

    // Scale is tested against (1, 1) rather than against zero.
    return points.c() && points.b().get(0).b.a(1f, 1f);
  }

  public static boolean isNullOrZeroOpacity(@Nullable ik animatable) {
    if (animatable == null) {
      return true;
    }

    return animatable.c() && animatable.b().get(0).b == 0;
  }

  public static boolean isNullOrZeroRotation(@Nullable ik animatable) {
    if (animatable == null) {
      return true;
    }

    return animatable.c() && animatable.b().get(0).b == 0;
  }

  public static xk parseLayer(
      kj3 reader, wx3 composition) throws EOFException, jj3 {
    // The properties may arrive wrapped in an object; isAnimated records this so that the closing
    // g() below runs only when the opening d() did.
    boolean isAnimated = reader.W() == kj3.b.BEGIN_OBJECT;

    if (isAnimated) {
      reader.d();
    }

    mk position = null;
    zk path = null;
    pk scale = null;
    ik rotation = null;
    kk startFrame = null;
    ik timeStretch = null;
    ik inFrame = null;
    ik skew = null;
    ik skewAngle = null;

    while (reader.o()) {
      switch (reader.b0(TOP_LEVEL_KEYS)) {
        case 0:
          // Key "a" holds a nested object whose "k" entry is the position; other nested keys go
          // through c0 and f0, like unknown top-level keys.
          reader.d();
          while (reader.o()) {
            switch (reader.b0(SHAPE_KEYS)) {
              case 0:
                position = nk.a(reader, composition);
                break;
              default:
                reader.c0();
                reader.f0();
            }
          }
          reader.g();
          break;
        case 1:
          path = nk.b(reader, composition);
          break;
        case 2:
          scale = al.j(reader, composition);
          break;
        case 3:
          composition.a("Lottie doesn't support 3D layers.");
          // "rz" is still read as the rotation
        case 4:
          rotation = al.f(reader, composition, false);
          // Rotation leaves this case with at least one entry, and a first entry whose value is
          // null is replaced by a zero one.
          if (rotation.b().isEmpty()) {
            rotation.b().add(new qk3<Float>(composition, 0f, 0f, null, 0f,
                composition.f()));
          } else if (rotation.b().get(0).b == null) {
            rotation.b().set(0, new qk3<Float>(composition, 0f, 0f, null, 0f,
                composition.f()));
          }
          break;
        case 5:
          startFrame = al.h(reader, composition);
          break;
        case 6:
          timeStretch = al.f(reader, composition, false);
          break;
        case 7:
          inFrame = al.f(reader, composition, false);
          break;
        case 8:
          skew = al.f(reader, composition, false);
          break;
        case 9:
          skewAngle = al.f(reader, composition, false);
          break;
        default:
          reader.c0();
          reader.f0();
      }
    }
    if (isAnimated) {
      reader.g();
    }

    position = isNullOrZeroPosition(position) ? null : position;
    path = isNullOrZeroPath(path) ? null : path;
    // The checks used for rotation, skew and skewAngle have identical bodies, so each of the three
    // is dropped under the same condition.
    rotation = isNullOrZeroFloat(rotation) ? null : rotation;
    scale = isNullOrUnitScale(scale) ? null : scale;
    skew = isNullOrZeroRotation(skew) ? null : skew;
    skewAngle = isNullOrZeroOpacity(skewAngle) ? null : skewAngle;

    return new xk(position, path, scale, rotation, startFrame,
        timeStretch, inFrame, skew, skewAngle);
  }
}
