package unnamed;

/// Internal representation of a scheduled event entry.
/// Used by the [CanvasManager] to manage time-based event scheduling.
final class ScheduledEvent {
    /// The event to be executed.
    final Event event;
    /// The timestamp (in milliseconds) when the event should fire.
    long deadline;
    /// Unique identifier for the scheduled event.
    final int id;

    /// Constructs a scheduled event entry.
    ///
    /// @param event the event to schedule
    /// @param id unique identifier for this scheduled event
    ScheduledEvent(Event event, int id) {
        this.event = event;
        // The id comes from the counter in [CanvasManager#scheduleEvent]; nothing here checks it
        // for uniqueness.
        this.id = id;
    }
}
