/*
 * Tests rendering a Mustache template into an HTTP response as HTML. Values are HTML-escaped and
 * partials are looked up by name in a map of resources. A partial with no resource renders as a
 * visible marker naming it, an unknown value renders as nothing, and the template's stream is
 * closed after rendering.
 */
package com.torrotro.deployit.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MustacheRendererTest {

    @Test
    void rendersEscapedValuesAndPartialsAndNamesAMissingPartial() throws IOException {
        AtomicBoolean closed = new AtomicBoolean();
        // The close() override records the call so the test can check that the renderer closed the
        // template stream.
        InputStreamResource template = new InputStreamResource(new ByteArrayInputStream("<h1>{{title}}</h1>{{>footer}}{{>sidebar}}".getBytes()) {
            @Override
            public void close() {
                closed.set(true);
            }
        });
        ByteArrayResource footer = new ByteArrayResource("<p>{{owner}}{{unknown}}</p>".getBytes());
        MockHttpServletResponse response = new MockHttpServletResponse();

        new MustacheRenderer(template, Map.of("footer", footer), Map.of("title", "a < b", "owner", "me")).render(response);

        assertEquals("text/html", response.getContentType());
        // a < b is escaped to a &lt; b; {{unknown}} in the footer gives nothing; sidebar has no
        // resource, so its marker appears instead.
        assertEquals("<h1>a &lt; b</h1><p>me</p><missing partial template 'sidebar'>", response.getContentAsString());
        assertTrue(closed.get());
    }
}
