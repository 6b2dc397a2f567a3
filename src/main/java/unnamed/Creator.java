/*
 * Single-method factory that turns CreatorArgs into a CreatedComponent.
 */
package unnamed;

public interface Creator {
    CreatedComponent create(CreatorArgs aGettersResult);
}
