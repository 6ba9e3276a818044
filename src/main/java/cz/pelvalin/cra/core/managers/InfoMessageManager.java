package cz.pelvalin.cra.core.managers;

import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.utils.ABasePrefUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages loaded info messages and shown info messages.
 *
 *
 */
public class InfoMessageManager {

    /**
     * Loaded once when the manager is created, as a copy of the stored set (which must not be
     * changed in place). markAsShown changes this copy and then persists it.
     */
    private Set<String> shownMessageIds = new HashSet<>(ABasePrefUtils.getReadInfoMessageIds());

    private List<InfoMessage> messages;

    /**
     * Provides next message to show.
     *
     * @return message or null when no next message
     */
    public InfoMessage nextMessage() {
        // Consumes messages from the front of the list. Already shown ones are skipped until an
        // unseen one is found or the list runs out.
        InfoMessage result = null;
        if (messages == null || messages.isEmpty()) {
            return result;
        }
        do {
            result = messages.get(0);
            messages.remove(0);
        } while ((shownMessageIds != null) && shownMessageIds.contains(result.getId()) && !messages.isEmpty());

        // show result only if not shown already
        return (shownMessageIds != null && shownMessageIds.contains(result.getId()) ? null : result);
    }

    /**
     * Mark input message as shown, so we don't show it to user.
     *
     * @param message shown info message
     */
    public void markAsShown(InfoMessage message) {
        // Does nothing when the stored set could not be loaded.
        if (message != null && shownMessageIds != null) {
            shownMessageIds.add(message.getId());
            PrefUtils.setReadInfoMessageIds(shownMessageIds);
        }
    }

    /**
     * Sets info messages.
     *
     * @param messages info messages
     */
    public void setMessages(List<InfoMessage> messages) {
        // The list is kept as given, and nextMessage removes items from it, so the caller's list
        // shrinks too.
        this.messages = messages;
    }
}
