<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Titus</title></head>
<body><p>Success</p></body></html>
