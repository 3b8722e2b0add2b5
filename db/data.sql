-- Seed data of the demo schema. Dates are yyyymmdd integers; the two freetext rows are small PNG logos.
INSERT INTO company (companyid, login) VALUES (10, 'acme'), (20, 'globex'), (30, 'initech');
INSERT INTO folder (folderid, name) VALUES (1, 'inbox'), (2, 'sent'), (3, 'archive');
INSERT INTO mail (mailid, companyid, folderid, `date`, priority) VALUES
	(1, 10, 1, 20050112, 1),
	(2, 10, 1, 20050130, 2),
	(3, 10, 2, 20050214, 1),
	(4, 10, 3, 20050302, 3),
	(5, 20, 1, 20050115, 2),
	(6, 20, 2, 20050220, 2),
	(7, 20, 2, 20050221, 1),
	(8, 30, 1, 20050305, 1),
	(9, 30, 3, 20050310, 2),
	(10, 10, 1, 20050218, 1);
INSERT INTO address (addressid, name1, name2, name3, addresstype, companyid, birthday, salutationid, recorddate) VALUES
	(1, 'Anna', 'Berg', 'Hauptstr. 1', 1, 10, 19700415, 1, 20040101),
	(2, 'Bruno', 'Costa', 'Rua 2', 2, 10, 19750820, 2, 20040215),
	(3, 'Carla', 'Diaz', 'Calle 3', 1, 20, 19800103, 2, 20040310),
	(4, 'David', 'Eck', 'Ring 4', 2, 20, 19650411, 1, 20040422),
	(5, 'Elena', 'Fox', 'Lane 5', 1, 30, 19820812, 2, 20040530),
	(6, 'Frank', 'Gray', 'Road 6', 2, 30, 19900115, 1, 20040601),
	(12, 'Gina', 'Hill', 'Way 12', 1, 10, 19780825, 2, 20040715),
	(15, 'Hugo', 'Ives', 'Alley 15', 2, 20, 19881230, 1, 20040820);
INSERT INTO contact (contactid, addressid, type, `inout`, datestart) VALUES
	(1, 1, 1, 0, 20050110),
	(2, 2, 1, 1, 20050211),
	(3, 3, 2, 1, 20050312),
	(4, 4, 2, 0, NULL),
	(5, 5, 1, 1, 20050405),
	(6, 6, 2, 1, 20050506),
	(7, 12, 1, 0, 20050607),
	(8, 15, 2, 1, 20050708),
	(9, 1, 2, 1, 20050809);
INSERT INTO freetext (freetextid, freetextvalue) VALUES
	(20470, 0x89504e470d0a1a0a0000000d494844520000003c0000001e0802000000fffaea180000003a49444154789cedce010900201000319318cc74463586f7305880ad7dee38ebfb403a4c5a5a3a405a5a3a405a5a3a405a5a3a405a5a3a6064fa01ced6b12ab45cf6470000000049454e44ae426082),
	(15201, 0x89504e470d0a1a0a0000000d4948445200000028000000280802000000039c2f3a0000003049444154789cedcd410900000804b08b6308fb632c4b087e06fb2fd3f52262b1582c168bc562b1582c168bc562f19d05a5e4536a3f7c4d080000000049454e44ae426082);
INSERT INTO task (taskid, title, owner, hours, duedate) VALUES
	(1, 'Write report spec', 'anna', 3.50, 20050112),
	(2, 'Review templates', 'anna', 2.25, 20050203),
	(3, 'Load demo data', 'bruno', 1.75, 20050215),
	(4, 'Test exports', 'bruno', 4.00, 20050301),
	(5, 'Fix page footer', 'bruno', 0.50, 20050310);
INSERT INTO receipt (receiptid, companyid, receiptdate, description, amount) VALUES
	(2375, 10, 20050114, 'Office supplies', 1234.50),
	(2376, 10, 20050221, 'Printer service', 80.00);
INSERT INTO billdetail (billdetailid, receiptid, item, quantity, price) VALUES
	(1, 2375, 'Paper A4', 10, 4.50),
	(2, 2375, 'Toner', 2, 594.75),
	(3, 2376, 'Service visit', 1, 80.00);
INSERT INTO cashreceiptvalue (valueid, receiptid, paymenttype, amount) VALUES
	(1, 2375, 'Cash', 1000.00),
	(2, 2375, 'Cheque', 234.50),
	(3, 2376, 'Card', 80.00);
