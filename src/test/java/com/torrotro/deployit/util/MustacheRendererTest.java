package com.torrotro.deployit.util;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MustacheRendererTest {

    @Test
    void rendersEscapedValuesAndPartialsAndNamesAMissingPartial() throws IOException {
        ByteArrayResource template = new ByteArrayResource("<h1>{{title}}</h1>{{>footer}}{{>sidebar}}".getBytes());
        ByteArrayResource footer = new ByteArrayResource("<p>{{owner}}{{unknown}}</p>".getBytes());
        MockHttpServletResponse response = new MockHttpServletResponse();

        new MustacheRenderer(template, Map.of("footer", footer), Map.of("title", "a < b", "owner", "me")).render(response);

        assertEquals("text/html", response.getContentType());
        assertEquals("<h1>a &lt; b</h1><p>me</p><missing partial template 'sidebar'>", response.getContentAsString());
    }
}
