package unnamed;

/**
 * Adds two event callbacks: one that carries only the data, and one that also names the sender.
 */
public interface ResultEventListener extends BaseEventListener {

  /**
   * Called with an event and its data.
   * @param event the event
   * @param eventData the data of the event
   */
  void onEvent(BaseEventListener.Event event, Object eventData);

  /**
   * Called with an event, its sender and its data.
   * @param event the event
   * @param runtime the sender of the event
   * @param eventObject the data of the event
   */
  void onEventWithPayload(BaseEventListener.Event event, BaseEventListener.Sender runtime, Object eventObject);
}
