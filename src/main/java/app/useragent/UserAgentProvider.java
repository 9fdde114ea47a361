/*
 * Produces the user-agent string from two sources: the set of contributed UserAgentEntry values,
 * formatted once in the constructor, and the entries of AgentDependencies, formatted on every
 * getUserAgent call and appended after a space. createComponent registers the factory that
 * collects the contributed set from the container.
 */
package app.useragent;

import java.util.Iterator;
import java.util.Set;

import components.ComponentContainer;
import components.ComponentDefinition;
import components.ComponentDependency;

public class UserAgentProvider implements UserAgentSource {

    private final String baseAgent;
    private final AgentDependencies agentSource;

    UserAgentProvider(Set allAgents, AgentDependencies agentSource) {
        baseAgent = formatAgents(allAgents);
        this.agentSource = agentSource;
    }

    public static ComponentDefinition createComponent() {
        return ComponentDefinition.builder(UserAgentSource.class)
                .add(ComponentDependency.setOf(UserAgentEntry.class))
                .factory(c -> createInstance(c))
                .build();
    }

    private static UserAgentSource createInstance(ComponentContainer container) {
        Set allAgents = container.getAll(UserAgentEntry.class);
        return new UserAgentProvider(allAgents, AgentDependencies.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces.
    private static String formatAgents(Set agents) {
        // For entries core/1.0 and ui/2.3 this yields "core/1.0 ui/2.3". A space is added only
        // when another entry follows, so there is no trailing space, and an empty set gives an
        // empty string. Order follows the set's iterator.
        StringBuilder builder = new StringBuilder();

        for (Iterator iterator = agents.iterator(); iterator.hasNext(); ) {
            UserAgentEntry entry = (UserAgentEntry) iterator.next();
            builder.append(entry.getName()).append('/').append(entry.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no extra entries, the precomputed base string is returned unchanged.
        if (agentSource.getEntries().isEmpty()) {
            return baseAgent;
        }
        return baseAgent + " " + formatAgents(agentSource.getEntries());
    }
}
