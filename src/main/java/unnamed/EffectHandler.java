/*
 * Forwards an action to a DrawableProvider. SetStateAction goes to onSetState, NavigateAction goes
 * to onNavigate, and any other type ends in Unreachable.fail. The nested Factory builds one
 * handler per provider and action pair.
 */
package unnamed;

public final class EffectHandler implements Effect {

    public final DrawableProvider dispatcher;
    public final Action action;

    public EffectHandler(DrawableProvider drawableProvider, Action action) {
        this.dispatcher = drawableProvider;
        this.action = action;
    }

    @Override
    public void apply() {
        if (action instanceof SetStateAction) {
            dispatcher.onSetState(((SetStateAction) action).getValue());
        } else if (action instanceof NavigateAction) {
            dispatcher.onNavigate(((NavigateAction) action).getValue());
        } else {
            // Any other Action subtype lands here, so adding a new action kind needs a new branch.
            Unreachable.fail();
        }
    }

    public static final class Factory implements Effect.Factory {

        @Override
        public Effect create(DrawableProvider provider, Action action) {
            return new EffectHandler(provider, action);
        }

        @Override

        public boolean equals(Object other) {
            // The factory has no state, so all instances compare equal and share the class's hash.
            return other instanceof Factory;
        }

        @Override

        public int hashCode() {
            return Factory.class.hashCode();
        }
    }
}
