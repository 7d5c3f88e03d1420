insert into Book (id, title) values (100, 'Loaded before the tests');
