/*
 * Combines the paths of the path elements listed before it into one path according to the shape's
 * merge mode. absorbContents is given an iterator placed after this element; it removes every
 * earlier PathElement and keeps them in reverse order, nearest first. getPath then either appends
 * all of them or runs a boolean path operation between the first content and the rest.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MergePathsElement implements PathElement, GreedyElement {
    public final String name;
    public final MergePathsModel shapeData;
    public final Path tempPath = new Path();
    public final Path opsPath = new Path();
    public final Path resultPath;
    public final List contents;

    public MergePathsElement(MergePathsModel shapeData) {
        this.resultPath = new Path();
        this.contents = new ArrayList();
        this.name = shapeData.getName();
        this.shapeData = shapeData;
    }

    /**
     * Appends each content's path without any boolean operation, so overlaps stay as they are.
     */
    public final void mergePaths() {
        for(int i = 0; i < this.contents.size(); ++i) {
            this.resultPath.addPath(((PathElement)this.contents.get(i)).getPath());
        }

    }

    @Override
    public void prepareContents(List contentsBefore, List contentsAfter) {
        for(int i = 0; i < this.contents.size(); ++i) {
            ((PathElement)this.contents.get(i)).prepareContents(contentsBefore, contentsAfter);
        }

    }

    @Override
    public void absorbContents(ListIterator iterator) {
        // Steps back until this element has been returned, so only contents earlier in the list
        // are absorbed; non-path elements are left in place.
        while (iterator.hasPrevious() && iterator.previous() != this) {
        }

        while (iterator.hasPrevious()) {
            DrawElement content = (DrawElement)iterator.previous();
            if (content instanceof PathElement) {
                this.contents.add((PathElement)content);
                iterator.remove();
            }
        }

    }

    // The first content is combined with the union of all later contents.
    public final void opPaths(Path.Op op) {
        this.opsPath.reset();
        this.tempPath.reset();

        PathElement pathContent;
        int i;
        // Contents are added from the last one down to the second. Members of a group are first
        // moved by the group's matrix, which transforms the Path objects they return in place.
        for(i = this.contents.size() - 1; i >= 1; --i) {
            pathContent = (PathElement)this.contents.get(i);
            if (pathContent instanceof ElementGroup) {
                ElementGroup contentGroup = (ElementGroup)pathContent;
                List paths = contentGroup.getPathContents();

                for(int j = paths.size() - 1; j >= 0; --j) {
                    Path path = ((PathElement)paths.get(j)).getPath();
                    path.transform(contentGroup.getTransformMatrix());
                    this.opsPath.addPath(path);
                }
            } else {
                this.opsPath.addPath(pathContent.getPath());
            }
        }

        // contents must hold at least one element here, or get(0) throws.
        pathContent = (PathElement)this.contents.get(0);
        if (pathContent instanceof ElementGroup) {
            ElementGroup contentGroup = (ElementGroup)pathContent;
            List paths = contentGroup.getPathContents();

            for(i = 0; i < paths.size(); ++i) {
                Path path = ((PathElement)paths.get(i)).getPath();
                path.transform(contentGroup.getTransformMatrix());
                this.tempPath.addPath(path);
            }
        } else {
            this.tempPath.set(pathContent.getPath());
        }

        // Android's Path.op(first, second, op) with REVERSE_DIFFERENCE yields the second minus the
        // first, so in SUBTRACT mode the first content is cut out of the union of the others.
        this.resultPath.op(this.tempPath, this.opsPath, op);
    }

    @Override
    public Path getPath() {
        // The result is rebuilt from scratch on every call, and a hidden shape yields an empty
        // path.
        this.resultPath.reset();
        if (this.shapeData.isHidden()) {
            return this.resultPath;
        } else {
            switch (shapeData.getMode()) {
                case MERGE:
                    this.mergePaths();
                    break;
                case ADD:
                    this.opPaths(Path.Op.UNION);
                    break;
                case SUBTRACT:
                    this.opPaths(Path.Op.REVERSE_DIFFERENCE);
                    break;
                case INTERSECT:
                    this.opPaths(Path.Op.INTERSECT);
                    break;
                case EXCLUDE_INTERSECTIONS:
                    this.opPaths(Path.Op.XOR);
            }

            return this.resultPath;
        }
    }
}
